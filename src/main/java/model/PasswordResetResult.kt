package model

/** A password reset that went through: the server's message, and the link's token for signing in. */
data class PasswordResetResult(val serverMessage: String?, val token: String)

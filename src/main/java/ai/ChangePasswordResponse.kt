package ai

/** The server's answer to a password change. */
data class ChangePasswordResponse(@com.google.gson.annotations.SerializedName("message") val message: String?)

package authmodels

/** Asks for the verification e-mail to be sent again to [email]. */
data class ResendEmailRequest(val email: String)

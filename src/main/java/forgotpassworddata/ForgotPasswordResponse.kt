/*
 * Holds the password-reset reply's message, which may be null.
 */
package forgotpassworddata

/** The server's answer to a password-reset request. */
data class ForgotPasswordResponse(@com.google.gson.annotations.SerializedName("message") val message: String?) {
    fun message(): String? = message
}

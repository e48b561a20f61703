package changeemaildata

/** The server's answer to an e-mail change request. */
data class ChangeEmailResponse(@com.google.gson.annotations.SerializedName("message") val message: String?)

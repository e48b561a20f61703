package failure

/** The device could not reach the server. */
object NetworkFailure

/** The server answered with an HTTP error. */
data class HttpFailure(val code: Int, val message: String?) {
    fun code(): Int = code
    fun message(): String? = message
}

/** The server answered with an error body: value is its code, body the raw answer. */
data class ServerFailure(val value: Int?, val message: String?, val body: String?)

/** No failure was given. */
object EmptyFailure

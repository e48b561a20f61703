/*
 * Defines the failure values that use cases return inside UseCaseResult.ErrorResult, along with
 * failureOf, which sorts a thrown error into one of them. An HTTP error becomes a ServerFailure
 * built from the error body, a connection problem becomes NetworkFailure, and any other Throwable
 * is returned as it is. That is why the result type is Any.
 */
package failure

/** The device could not reach the server. */
object NetworkFailure

/** The server answered with an HTTP error. */
data class HttpFailure(val code: Int, val message: String?) {
    /**
     * An accessor that returns the same value as the code property.
     */
    fun code(): Int = code
    fun message(): String? = message
}

/** The server answered with an error body: value is its code, body the raw answer. */
data class ServerFailure(val value: Int?, val message: String?, val body: String?)

/** No failure was given. */
object EmptyFailure

/** The failure behind a call's error: the server's error answer, no connection, or else the error itself. */
fun failureOf(error: Throwable): Any = when (error) {
    is retrofit2.HttpException -> {
        // If the error body cannot be read, body is null and only the HTTP details are used.
        val body = try { error.response()?.errorBody()?.string() } catch (e: java.io.IOException) { null }
        // If the body does not parse as ServerErrorBody, answer is null instead of an exception
        // being thrown.
        val answer = try { com.google.gson.Gson().fromJson(body, base.ServerErrorBody::class.java) } catch (e: RuntimeException) { null }
        // Prefers the body's own code and message and falls back to the HTTP status and message.
        // For example, a 500 whose body cannot be read gives ServerFailure(500, <HTTP message>,
        // null).
        ServerFailure(answer?.code ?: error.code(), answer?.message ?: error.message(), body)
    }
    is java.io.IOException -> NetworkFailure
    else -> error
}

/*
 * Lets repositories report each kind of failure as its own case, so a use case can branch on the
 * shape with a when and map it to its own errors. Several cases carry overlapping fields. The
 * sign-in use case passes an Error on and turns any other case it does not expect into a bare
 * Failure.
 */
package base

/**
 * Outcome of a repository or use-case call: the data, or one of the error shapes the callers tell apart.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    /** A call that did not succeed; code is the server's error code (or a network code), message its text. */
    data class Failure(val code: Int? = null, val message: String? = null, val value: Any? = null) : Result<Nothing>()

    /** A JSON-RPC answer that carries an error instead of a result. */
    data class Error(val error: com.jalmetra.lifepoints.data.model.base.JsonRpcError) : Result<Nothing>() {
        val code: Int get() = error.code
    }

    /** An HTTP error answer whose body the server filled (status, code, message). */
    data class ServerError(val error: ServerErrorBody) : Result<Nothing>()

    data class ErrorResult(val error: Any) : Result<Nothing>() {
        val failure: Any get() = error
    }

    data class ApiError(val failure: failure.HttpFailure) : Result<Nothing>()

    data class ErrorCodeResult(val code: Int?) : Result<Nothing>()
}

/** The body of an HTTP error answer from the panel servers. */
data class ServerErrorBody(
    @com.google.gson.annotations.SerializedName("status") val status: String,
    @com.google.gson.annotations.SerializedName("code") val code: Int?,
    @com.google.gson.annotations.SerializedName("message") val message: String?
)

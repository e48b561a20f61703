/*
 * A two-case result for use cases; value and data() both return data, and failure() returns error.
 */
package base

/** Outcome of a use case: the data, or a failure (see the failure package). */
sealed class UseCaseResult<out T> {
    data class Success<out T>(val data: T) : UseCaseResult<T>() {
        val value: T get() = data
        fun data(): T = data
    }

    data class ErrorResult(val error: Any) : UseCaseResult<Nothing>() {
        fun failure(): Any = error
    }
}

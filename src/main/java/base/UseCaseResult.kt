package base

/** Outcome of a use case: the data, or a failure (see the failure package). */
sealed class Result2<out T> {
    data class Success<out T>(val data: T) : Result2<T>() {
        val value: T get() = data
        fun data(): T = data
    }

    data class ErrorResult(val error: Any) : Result2<Nothing>() {
        fun failure(): Any = error
    }
}

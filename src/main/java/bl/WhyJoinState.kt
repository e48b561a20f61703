/*
 * States of the why-join step: loading, done, or one of two errors.
 */
package bl

sealed class WhyJoinState {
    object Loading : WhyJoinState()
    object Success : WhyJoinState()
    sealed class Error : WhyJoinState() {
        object NoInternet : Error()
        object Generic : Error()
    }
}

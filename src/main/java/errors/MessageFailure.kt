/*
 * Wraps a message string so it can be passed around as a failure value.
 */
package errors

/** A failure that carries the server's message for the user. */
data class MessageFailure(val message: String) {
    fun message(): String = message
}

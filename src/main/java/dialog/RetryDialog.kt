/*
 * Declares RetryCallback, whose onRetry the owner implements to learn that the user wants to try
 * again.
 */
package dialog

/** The retry dialog's answer: its owner is told when the user asks to try again. */
class RetryDialog {
    interface RetryCallback {
        fun onRetry()
    }
}

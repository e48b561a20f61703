/*
 * Shows a bare ProgressBar as its whole content. Back presses and outside taps do not dismiss it,
 * so the caller must dismiss it itself.
 */
package loading

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner over the screen while a sign-in runs; it cannot be cancelled by the user. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}

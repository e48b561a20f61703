/*
 * Shows a one-button alert with the text of the "message" argument. Pressing the button calls
 * closeScreen on the listener passed to setListener. The listener is kept only in a field, so it
 * must be set before the button is pressed; if none is set, the button only dismisses the dialog.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jalmetra.lifepoints.R

/** Shows the "message" argument; its button closes the screen through [Listener]. */
class MessageDialog : DialogFragment() {
    interface Listener {
        fun closeScreen()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * If no "message" argument was given, the alert is built with a null message and shows only
     * the button.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getString("message"))
            .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.closeScreen() }
            .create()
}

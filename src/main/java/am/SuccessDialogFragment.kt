/*
 * Shows a one-button alert with the message given when it was created.
 */
package am

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jalmetra.lifepoints.R

/** A dialog that tells of a finished change (its message from the "message" argument). */
class SuccessDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(arguments?.getString("message")).setPositiveButton(R.string.alert_ok, null).create()

    companion object {
        // The message travels in the arguments, so a recreated dialog still shows it; a null
        // message gives a dialog with no text.
        fun newInstance(message: String?) = SuccessDialogFragment().apply { arguments = Bundle().apply { putString("message", message) } }
    }
}

/*
 * Builds a confirm-or-cancel alert for cancelling a membership, with the panelist id put into the
 * description text. Create it through newInstance so the id argument is present. Only the positive
 * button reaches the listener, through onUnsubscribeConfirmed; the negative button has no handler
 * and only dismisses the dialog.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jalmetra.lifepoints.R

/** Asks the panelist to confirm that they want to cancel their membership. */
class ReasonDialogFragment : DialogFragment() {

    interface Listener {
        fun onUnsubscribeConfirmed()
    }

    /**
     * Set through setListener after the fragment is created; if it is null, the OK button only
     * dismisses the dialog.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * requireArguments throws if the fragment was not built through newInstance. The id is
     * formatted as text for the string's placeholder, so 1234 is inserted as "1234".
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.cancel_membership_description, requireArguments().getInt(PANELIST_ID).toString()))
            .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.onUnsubscribeConfirmed() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    companion object {
        private const val PANELIST_ID = "panelistId"

        // Puts the id in the arguments bundle, which is where onCreateDialog reads it back.
        fun newInstance(panelistId: Int) = ReasonDialogFragment().apply {
            arguments = Bundle().apply { putInt(PANELIST_ID, panelistId) }
        }
    }
}

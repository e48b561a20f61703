/*
 * Shows an alert whose OK button calls the listener's onClose as the dialog closes; set the
 * listener with setListener before showing the dialog.
 */
package com.jalmetra.lifepoints.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jalmetra.lifepoints.R

/** Tells the panelist that the reset link is on its way; its button closes the screen through [Listener]. */
class ForgotPasswordDialog : DialogFragment() {
    interface Listener {
        fun onClose()
    }

    /**
     * Held only in this instance; with no listener set, OK just closes the dialog.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.link_sent)
            .setPositiveButton(R.string.alert_ok) { _, _ -> listener?.onClose() }
            .create()
}

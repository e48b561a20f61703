/*
 * Builds a message-only alert with no buttons, so the panelist leaves it by Back or by tapping
 * outside, since a DialogFragment is cancelable by default.
 */
package com.jalmetra.lifepoints.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jalmetra.lifepoints.R

/** Tells the panelist that their password has been changed. */
class PasswordChangedDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(R.string.password_successfully_changed).create()
}

/*
 * Runs the change-password screen, where the user fills in current, new and re-entered password
 * fields and submits them to ChangePasswordViewModel. onCreate wires the buttons, the text
 * watchers and the observer, then asks the view model for field hints. Every state from
 * viewModel.result is converted to a ViewState and routed by onViewStateChanged to loading, hint,
 * requirement, error or success handling. Errors either set a message on one field's layout or
 * open a dialog, and each field's message is cleared when that field is edited. Success shows a
 * dialog that cannot be cancelled and closes the screen two seconds later.
 */
package com.jalmetra.lifepoints.features.changePassword.presentation.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.custom.LPTextInputEditText
import com.jalmetra.lifepoints.features.changePassword.presentation.viewModel.ChangePasswordViewModel
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity
import ah.ViewState
import am.SuccessDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import utils.LoadingOverlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import helper.Analytics
import dialog.DialogHelper
import com.jalmetra.lifepoints.databinding.ActivityChangePasswordBinding
import xg.PasswordHints
import java.util.Locale

@AndroidEntryPoint
class ChangePasswordActivity : Hilt_ChangePasswordActivity<ChangePasswordViewModel, ActivityChangePasswordBinding>(ChangePasswordViewModel::class.java, BindingInflater) {

    /**
     * Passed to the superclass constructor together with the view model class; invoke only
     * inflates the generated layout binding.
     */
    object BindingInflater : Function1<LayoutInflater, ActivityChangePasswordBinding> {
        override fun invoke(inflater: LayoutInflater): ActivityChangePasswordBinding {
            return ActivityChangePasswordBinding.inflate(inflater)
        }
    }

    /**
     * Passed to the general-error alert as a callback whose invoke does nothing.
     */
    object CancelAction : Function0<Unit> {
        fun doNothing() {}

        override fun invoke() {
            doNothing()
        }
    }

    /**
     * Also passed to the general-error alert; its invoke does nothing either.
     */
    object DismissAction : Function0<Unit> {
        fun ignoreDismiss() {}

        override fun invoke() {
            ignoreDismiss()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the screen name, taken from the class's simple name, at level 0.
        Analytics.log(0, "__Screen Name : __${ChangePasswordActivity::class.java.simpleName}")
        setupClickListeners()
        setupTextWatchers()
        observeViewModel()
        // The observer is attached before getFields is requested, and the hints it returns arrive
        // through showPasswordHints.
        viewModel.getFields()
    }

    fun observeViewModel() {
        // Each emitted value is converted with toViewState before dispatch, so this screen handles
        // only ViewState subtypes.
        viewModel.result.observe(this) { state -> onViewStateChanged(state.toViewState()) }
    }

    fun onViewStateChanged(state: ViewState) {
        when (state) {
            is ViewState.ShowPasswordHints -> showPasswordHints(state.hints)
            is ViewState.HideLoading -> hideLoading()
            is ViewState.Error -> showError(state)
            is ViewState.Success -> showSuccess(state)
            is ViewState.ShowLoading -> showLoading()
            is ViewState.ShowPasswordRequirement -> showPasswordRequirement(state.isJade)
        }
    }

    fun setupClickListeners() {
        binding.closeButton.setOnClickListener { finish() }
        binding.submitButton.setOnClickListener {
            // The keyboard is hidden before submitting. The raw text of all three fields is sent
            // without checks here, and problems come back later through showError.
            LoadingOverlay.hideKeyboard(this)
            viewModel.changePassword(
                currentPassword = binding.oldPasswordEditText.text.toString(),
                newPassword = binding.newPasswordEditText.text.toString(),
                newPasswordConfirmed = binding.reEnterPasswordEditText.text.toString()
            )
        }
    }

    /**
     * Each watcher clears only its own layout's error on any edit. A message set by showError
     * stays until the user types into that field.
     */
    fun setupTextWatchers() {
        binding.oldPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                binding.oldPasswordLayout.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.newPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                binding.newPasswordLayout.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.reEnterPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                binding.reEnterPasswordLayout.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun showLoading() {
        LoadingOverlay.show(true, binding.container, this)
    }

    fun hideLoading() {
        LoadingOverlay.show(false, binding.container, this)
    }

    fun showError(state: ViewState.Error) {
        // The overlay is hidden first so a field error or dialog is not left beneath a running
        // loading overlay. Invalid-password messages depend on viewModel.jade and use the same
        // strings as showPasswordRequirement.
        hideLoading()
        when (state) {
            is ViewState.Error.GeneralError -> DialogHelper.showAlert(
                this,
                null,
                getString(R.string.something_went_wrong),
                getString(R.string.alert_ok),
                getString(R.string.alert_help_center),
                null,
                CancelAction,
                {
                    // The alert's help-center callback opens HelpCenterActivity from this
                    // activity.
                    startActivity(Intent(this@ChangePasswordActivity, HelpCenterActivity::class.java))
                },
                DismissAction
            )
            is ViewState.Error.NetworkError -> DialogHelper.showNoInternetDialog(supportFragmentManager)
            is ViewState.Error.OldPasswordEmpty -> binding.oldPasswordLayout.error = getString(R.string.password_required)
            is ViewState.Error.OldPasswordIncorrect ->
                binding.oldPasswordLayout.error = getString(R.string.error_current_password)
            is ViewState.Error.NewPasswordEmpty -> binding.newPasswordLayout.error = getString(R.string.password_required)
            is ViewState.Error.NewPasswordInvalid ->
                binding.newPasswordLayout.error = getString(
                    if (!viewModel.jade) R.string.change_password_req else R.string.password_letters_count_desc_jade
                )
            is ViewState.Error.ReEnterEmpty -> binding.reEnterPasswordLayout.error = getString(R.string.password_required)
            is ViewState.Error.ReEnterInvalid ->
                binding.reEnterPasswordLayout.error = getString(
                    if (!viewModel.jade) R.string.change_password_req else R.string.password_letters_count_desc_jade
                )
            is ViewState.Error.PasswordsMismatch -> binding.reEnterPasswordLayout.error = getString(R.string.passwords_must_match)
            is ViewState.Error.OldPasswordRejected ->
                binding.oldPasswordLayout.error = getString(R.string.error_current_password)
            is ViewState.Error.MessageError -> DialogHelper.showAlert(
                this,
                message = state.message,
                positiveText = getString(R.string.alert_ok)
            )
        }
    }

    fun showSuccess(state: ViewState.Success) {
        hideLoading()
        SuccessDialogFragment.newInstance(state.message).apply {
            // The dialog cannot be cancelled, so the user cannot dismiss it before the delayed
            // finish below closes the screen.
            isCancelable = false
            show(supportFragmentManager, null)
        }
        // Close the screen shortly after the success dialog is shown
        CoroutineScope(Dispatchers.Main).launch {
            // 2000 ms on the main dispatcher, so finish runs on the UI thread two seconds after
            // the dialog is shown.
            delay(2000L)
            finish()
        }
    }

    /**
     * Chooses between the two requirement texts. The jade flag arrives with the state, while
     * showError reads viewModel.jade.
     */
    fun showPasswordRequirement(isJade: Boolean) {
        if (isJade) {
            binding.passwordRequirementText.setText(R.string.password_letters_count_desc_jade)
        } else {
            binding.passwordRequirementText.setText(R.string.change_password_req)
        }
    }

    fun showPasswordHints(hints: PasswordHints?) {
        // Hints are a result of getFields, so any loading overlay is hidden once they arrive.
        hideLoading()
        // Each label uses the hint's text when it is present, otherwise a local string uppercased
        // with Locale.ROOT so the result does not change with the device locale.
        val oldHint = hints?.currentPasswordLabel ?: getString(R.string.current_password).uppercase(Locale.ROOT)
        val newHint = hints?.newPasswordLabel ?: getString(R.string.new_password).uppercase(Locale.ROOT)
        val reEnterHint = hints?.reEnterPasswordLabel ?: getString(R.string.re_enter_your_new_password).uppercase(Locale.ROOT)
        binding.oldPasswordLayout.hint = oldHint
        binding.newPasswordLayout.hint = newHint
        binding.reEnterPasswordLayout.hint = reEnterHint
        // One listener is shared by all three fields. It captures these hints, so later focus
        // changes use the same hint object.
        val focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            onPasswordFocusChanged(hints, view, hasFocus)
        }
        binding.oldPasswordEditText.onFocusChangeListener = focusChangeListener
        binding.newPasswordEditText.onFocusChangeListener = focusChangeListener
        binding.reEnterPasswordEditText.onFocusChangeListener = focusChangeListener
    }

    /**
     * Sets the focused field's placeholder from its focus hint, then its label, then a local
     * string. For example, if the new-password focus hint is null and its label is present, the
     * label is used. On blur the placeholder becomes an empty string, and an unknown id gives an
     * empty string too. The current-password fallback uses enter_current_password, not the
     * current_password string used for its layout label.
     */
    fun onPasswordFocusChanged(hints: PasswordHints?, view: View?, hasFocus: Boolean) {
        // Focus changes from views that are not LPTextInputEditText are ignored.
        val editText = view as? LPTextInputEditText
        if (editText != null) {
            val hintText = if (hasFocus) {
                when (editText.id) {
                    R.id.new_password_editText ->
                        hints?.newPasswordFocusHint ?: hints?.newPasswordLabel ?: getString(R.string.new_password).uppercase(Locale.ROOT)
                    R.id.old_password_editText ->
                        hints?.currentPasswordFocusHint ?: hints?.currentPasswordLabel ?: getString(R.string.enter_current_password).uppercase(Locale.ROOT)
                    R.id.reEnter_password_editText ->
                        hints?.reEnterPasswordFocusHint ?: hints?.reEnterPasswordLabel ?: getString(R.string.re_enter_your_new_password).uppercase(Locale.ROOT)
                    else -> ""
                }
            } else {
                ""
            }
            // This sets the edit text's own hint, separate from the layout hint set in
            // showPasswordHints.
            editText.hint = hintText
            if (hasFocus) {
                // The keyboard is shown only on gaining focus and is never hidden here on blur.
                LoadingOverlay.showKeyboard(this)
            }
        }
    }
}

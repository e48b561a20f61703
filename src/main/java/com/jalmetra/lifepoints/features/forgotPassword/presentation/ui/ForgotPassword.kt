/*
 * Drives a password-reset request screen: it collects an email, sends it to the view model
 * together with a captcha token from nuDetectManager, and renders each state the view model posts
 * back. onCreate wires things in order: it observes the view model, starts NuDetect setup,
 * attaches the submit listener and installs the email text watcher. A submit reads the trimmed
 * email and the token and calls submitEmail, and the outcome returns only through viewState as
 * loading, field errors, dialogs, prefill hints or captcha changes. nuDetectManager is shared by
 * setup, submit, captcha display, reset and the pause/resume callbacks.
 */
package com.jalmetra.lifepoints.features.forgotPassword.presentation.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.custom.LPTextInputEditText
import com.jalmetra.lifepoints.databinding.ActivityForgotPasswordBinding
import com.jalmetra.lifepoints.features.forgotPassword.presentation.viewModel.ForgotPasswordViewModel
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity
import dagger.hilt.android.AndroidEntryPoint
import dialog.MessageDialog
import helper.Analytics
import dialog.DialogHelper
import kotlinx.coroutines.launch
import model.EmailSuggestion
import nudetect.NuDetectManager
import utils.LoadingOverlay
import extensions.hide
import extensions.show
import viewstate.ForgotPasswordViewState
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class ForgotPassword : Hilt_ForgotPassword<ForgotPasswordViewModel, ActivityForgotPasswordBinding>(
    ForgotPasswordViewModel::class.java,
    ActivityForgotPasswordBinding::inflate
), MessageDialog.Listener {

    /**
     * Being lateinit, any read before injection has filled it throws instead of returning null.
     */
    @Inject
    lateinit var nuDetectManager: NuDetectManager

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires; only RESULT_OK from the help center closes this screen, and
     * any other result leaves it open.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                finish()
            }
        }

    companion object {

        /**
         * Launches with no extras or flags, so the screen always starts from an empty form.
         */
        fun startForgotPassword(context: Context) {
            context.startActivity(Intent(context, ForgotPassword::class.java))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.log(0, "__Screen Name : __" + ForgotPassword::class.java.simpleName)
        // getFields is requested before the observer is attached; every later state reaches the UI
        // through observeViewState.
        bindViewModel()
        initNuData()
        setOnClickListeners()
        setupEmailWatcher()
    }

    private fun bindViewModel() {
        viewModel.getFields()
        viewModel.viewState.observe(this) {
            observeViewState(it)
        }
        binding.contactUsButton.setOnClickListener { onContactUsClick(it) }
    }

    private fun setupEmailWatcher() {
        binding.emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any edit clears the field error, so an error set by showErrorState stays only
                // until the user types again.
                binding.emailTextInputLayout.error = null // Clear error
            }
        })
    }

    /**
     * Every state except Loading removes the overlay through its handler (or through
     * showErrorDialog's dialog), so the screen is not left blocked after a response.
     */
    private fun observeViewState(state: ForgotPasswordViewState) {
        when (state) {
            is ForgotPasswordViewState.Loading -> showLoading()
            is ForgotPasswordViewState.ErrorMessage -> showErrorDialog(state.message)
            is ForgotPasswordViewState.Prefill -> {
                prefillEmail(state.suggestion)
            }
            is ForgotPasswordViewState.ClearPrefill -> prefillEmail(null)
            is ForgotPasswordViewState.Captcha -> {
                startCaptcha(state.token, state.showError)
            }
            is ForgotPasswordViewState.ResetCaptcha -> {
                resetCaptcha()
            }

            is ForgotPasswordViewState.ErrorState -> showErrorState(state)
        }
    }

    /**
     * Loading is hidden first so no error is drawn under the overlay; format, length, required and
     * wrong-email errors go on the input layout, while the other cases open dialogs.
     */
    private fun showErrorState(state: ForgotPasswordViewState.ErrorState) {
        hideLoading()
        when (state) {
            ForgotPasswordViewState.ErrorState.InvalidEmailFormat -> {
                binding.emailTextInputLayout.error = getString(R.string.error_email_format)
            }
            ForgotPasswordViewState.ErrorState.EmailTooLong -> {
                binding.emailTextInputLayout.error = getString(R.string.error_email_too_long)
            }
            ForgotPasswordViewState.ErrorState.EmailRequired -> {
                binding.emailTextInputLayout.error = getString(R.string.email_address_required)
            }
            is ForgotPasswordViewState.ErrorState.ApiError -> {
                DialogHelper.showAlert(
                    this, null, state.message, getString(R.string.alert_ok), null, null, {}, {}, {}
                )
            }
            is ForgotPasswordViewState.ErrorState.WrongEmail -> {
                binding.emailTextInputLayout.error = getString(R.string.error_wrong_email)
            }
            is ForgotPasswordViewState.ErrorState.GenericError -> {
                DialogHelper.showErrorDialog(supportFragmentManager)
            }
            is ForgotPasswordViewState.ErrorState.CountryNotAvailable -> {
                // The help center button here goes through resultLauncher, so an OK from the help
                // center also finishes this screen.
                DialogHelper.showAlert(
                    this,
                    null,
                    getString(R.string.error_country_not_available),
                    getString(R.string.alert_ok),
                    getString(R.string.alert_help_center),
                    null,
                    {},
                    { openHelpCenter() },
                    {}
                )
            }
            is ForgotPasswordViewState.ErrorState.SomethingWentWrong -> {
                DialogHelper.showAlert(
                    this,
                    null,
                    getString(R.string.something_went_wrong),
                    getString(R.string.alert_ok),
                    getString(R.string.alert_help_center),
                    null,
                    {},
                    {
                        // A plain startActivity is used, so unlike the other help center paths the
                        // help center's result is ignored.
                        startActivity(
                            Intent(
                                this,
                                HelpCenterActivity::class.java
                            )
                        )
                    },
                    {}
                )
            }
        }
    }

    // region UI Logic
    private fun showErrorDialog(message: String?) {
        // The dialog cannot be dismissed by back or outside taps, and this activity is its
        // listener, so closeScreen is the callback it reaches.
        val messageDialog = MessageDialog()
        messageDialog.isCancelable = false
        messageDialog.setListener(this)
        // With a null message no arguments bundle is attached at all.
        message?.let { data ->
            val bundle = Bundle()
            bundle.putString("message", data)
            messageDialog.arguments = bundle
        }
        messageDialog.show(supportFragmentManager, null)
    }

    private fun initNuData() {
        lifecycleScope.launch {
            // Runs in lifecycleScope, so setup is cancelled if the activity is destroyed first.
            nuDetectManager.initialize("ForgotPasswordNMA", 1)
        }
    }

    private fun setOnClickListeners() {
        binding.submitButton.setOnClickListener { onSubmitClick(it) }
    }

    private fun onSubmitClick(view: View) {
        lifecycleScope.launch {
            LoadingOverlay.hideKeyboard(this@ForgotPassword)
            // Trimming drops surrounding spaces; an empty field is still sent as an empty string
            // and the view model decides which error applies.
            val email = binding.emailEditText.text.toString().trim()
            val captchaToken = nuDetectManager.getCaptchaToken()
            viewModel.submitEmail(email, captchaToken)
        }
    }

    /**
     * Loading is hidden even when the token is null, in which case nothing else changes.
     */
    private fun startCaptcha(token: String?, showError: Boolean) {
        hideLoading()
        token?.let {
            // Start NuData Captcha
            lifecycleScope.launch {
                val isStarted = nuDetectManager.showCaptcha(it, binding.captchaContainer)
                // The error text appears only when the captcha started and showError is true; a
                // failed start hides both the container and the error.
                if (isStarted) {
                    if (showError) {
                        binding.captchaErrorText.show()
                    }
                    binding.captchaContainer.show()
                } else {
                    binding.captchaContainer.hide()
                    binding.captchaErrorText.hide()
                }
            }
        }
    }

    /**
     * The error text hides at once, while the reset runs in a coroutine and leaves the container's
     * visibility unchanged.
     */
    private fun resetCaptcha() {
        binding.captchaErrorText.hide()
        lifecycleScope.launch {
            nuDetectManager.reset()
        }
    }

    private fun showLoading() {
        LoadingOverlay.show(true, binding.loadingContainer, this)
    }

    private fun hideLoading() {
        LoadingOverlay.show(false, binding.loadingContainer, this)
    }

    private fun onContactUsClick(view: View) {
        Analytics.log(0, "__Scenario : __ContactUsClick")
        openHelpCenter()
    }

    override fun closeScreen() {
        // Hiding the overlay before finish keeps a loading view from lingering while the activity
        // closes.
        hideLoading()
        finish()
    }

    private fun openHelpCenter() {
        val intent = Intent(this, HelpCenterActivity::class.java)
        resultLauncher.launch(intent)
    }

    private fun prefillEmail(suggestion: EmailSuggestion?) {
        hideLoading()
        // Locale.ROOT keeps the uppercase label independent of the device language; with no
        // suggestion (ClearPrefill) the hint falls back to that label.
        val hint = suggestion?.email ?: getString(R.string.email_address).uppercase(Locale.ROOT)
        binding.emailTextInputLayout.hint = hint
        // The listener is replaced on each prefill so it always captures the latest suggestion,
        // including null.
        binding.emailEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onEmailFocusChanged(suggestion, v, hasFocus)
        }
    }

    /**
     * Views that are not LPTextInputEditText are ignored; losing focus blanks the hint, and
     * gaining focus on the email field shows focusedHint or the uppercase label.
     */
    private fun onEmailFocusChanged(
        suggestion: EmailSuggestion?,
        v: View,
        hasFocus: Boolean
    ) {
        (v as? LPTextInputEditText)?.let { editText ->
            editText.hint = when {
                !hasFocus -> ""
                editText.id == R.id.email_editText -> suggestion?.focusedHint
                    ?: getString(R.string.email_address).uppercase(
                        Locale.ROOT
                    )
                else -> ""
            }
            if (hasFocus) {
                // The keyboard is opened only on gaining focus, never closed here.
                LoadingOverlay.showKeyboard(this)
            }
        }
    }

    override fun onBackPressed() {
        // super is not called; the screen sets result code 909 and finishes itself.
        setResult(909)
        finish()
    }

    override fun onPause() {
        super.onPause()
        // NuDetect is paused and resumed with the activity so it runs only while the screen is in
        // the foreground.
        nuDetectManager.pause()
    }

    override fun onResume() {
        super.onResume()
        nuDetectManager.resume()
    }
    // endregion
}

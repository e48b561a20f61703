/*
 * Runs a password-reset screen. It checks two password entries, may collect a NuData payload, then
 * asks ResetPasswordViewModel to reset the password. It reacts to the view model's LiveData
 * outputs with dialogs, captcha display, hints and navigation. onCreate first matches the locale
 * against the deep link's locale and only then runs setupScreen. setupScreen wires observers,
 * listeners, the camera-permission flag and NuData in a set order. cameraPermissionGranted is set
 * during setup and read at submit time, and interactionMonitor runs only between onResume and
 * onPause.
 */
package com.jalmetra.lifepoints.ui.activity

import android.content.Intent
import android.util.Log
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.custom.LPTextInputEditText
import com.jalmetra.lifepoints.data.model.base.DeepLink
import com.jalmetra.lifepoints.ui.application.LifePointsApplication
import com.jalmetra.lifepoints.ui.viewmodel.ResetPasswordViewModel
import dialog.DialogHelper
import helper.Analytics
import helpers.PasswordValidator
import model.PasswordResetResult
import nudata.InteractionMonitor
import nudata.NuDataCallback
import core.AppConfig
import utils.LoadingOverlay
import extensions.hide
import extensions.show
import validation.PasswordRules

class ResetPassword : Hilt_ResetPassword<ResetPasswordViewModel, com.jalmetra.lifepoints.databinding.ActivityResetPasswordBinding>(
    ResetPasswordViewModel::class.java,
    ResetPasswordBindingInflater
) {
    /**
     * Stays false unless checkCameraPermission finds CAMERA granted during setupScreen; every
     * resetPassword call passes its current value.
     */
    private var cameraPermissionGranted = false
    /**
     * Set only from a non-null result of payload collection in onSubmitClick.
     */
    private var nuDataPayload: String? = null
    /**
     * Started in onResume with every monitor type and stopped in onPause.
     */
    private val interactionMonitor = InteractionMonitor()

    private fun onHelpClick(view: android.view.View) {
        // With a non-null helpCenterOrigin, this sets returnToHelpCenter and closes the screen
        // instead of opening a new HelpCenterActivity; the same rule is used in two dialogs below.
        if (AppConfig.instance.helpCenterOrigin != null) {
            AppConfig.instance.returnToHelpCenter = true
            finish()
        } else {
            startActivity(Intent(this, HelpCenterActivity::class.java))
        }
    }

    private fun onSubmitClick(view: android.view.View) {
        LoadingOverlay.hideKeyboard(this)
        // Both entries are trimmed, so leading or trailing spaces never count toward the password
        // or the match check.
        val newPassword = binding.newPasswordEditText.text.toString().trim()
        val confirmPassword = binding.reEnterPasswordEditText.text.toString().trim()

        // Each field gets its own PasswordRules message, chosen by isJade. Showing one does not
        // return; whether a request is sent depends only on the match check and PasswordValidator
        // below.
        val passwordRules = PasswordRules(viewModel.isJade())
        val newPasswordError = passwordRules.validate(newPassword)
        if (newPasswordError != null) {
            binding.newPasswordInputLayout.error = getString(newPasswordError)
        }
        val confirmPasswordError = passwordRules.validate(confirmPassword)
        if (confirmPasswordError != null) {
            binding.reEnterPasswordInputLayout.error = getString(confirmPasswordError)
        }

        // Example: "abc" and "abc " both trim to "abc" and go on; "abc" and "abd" put the
        // must-match error on the second field, and nothing is sent.
        if (newPassword == confirmPassword) {
            // If PasswordValidator rejects the pair, nothing is sent and no further message is set
            // here.
            if (PasswordValidator.isValid(confirmPassword, newPassword, viewModel.isJade())) {
                try {
                    // For non-Jade, the reset is sent from the collection callback, so it waits
                    // for the NuData manager to return a payload, a null or an error.
                    if (!viewModel.isJade()) {
                        val callback = object : NuDataCallback<String> {
                            override fun onSuccess(result: String?) {
                                // A null result still resets the password, just without a payload.
                                if (result != null) {
                                    nuDataPayload = result
                                    viewModel
                                        .resetPassword(
                                            newPassword,
                                            cameraPermissionGranted,
                                            AppConfig.instance.sessionId.orEmpty(),
                                            result
                                        )
                                } else {
                                    viewModel
                                        .resetPassword(
                                            newPassword,
                                            cameraPermissionGranted,
                                            AppConfig.instance.sessionId.orEmpty(),
                                            null
                                        )
                                }
                            }

                            // A collection failure still sends the reset without a payload, then
                            // logs the failure through the view model.
                            override fun onError(e: Exception) {
                                val token = AppConfig.instance.sessionId.orEmpty()
                                viewModel.resetPassword(
                                    newPassword,
                                    cameraPermissionGranted,
                                    token,
                                    null
                                )
                                viewModel.logError("NuData SDK failed to collect payload")
                            }
                        }
                        LifePointsApplication.getNuDataManager().collectPayload(callback)
                    } else {
                        viewModel
                            .resetPassword(
                                newPassword,
                                cameraPermissionGranted,
                                AppConfig.instance.sessionId.orEmpty(),
                                null
                            )
                    }
                } catch (e: Exception) {
                    // Anything thrown synchronously inside the try block ends in a reset attempt
                    // without a payload.
                    viewModel
                        .resetPassword(
                            newPassword,
                            cameraPermissionGranted,
                            AppConfig.instance.sessionId.orEmpty(),
                            null
                        )
                }
            }
        } else {
            // This replaces any PasswordRules error already set on the confirmation field.
            binding.reEnterPasswordInputLayout.error = getString(R.string.passwords_must_match)
        }
    }

    private fun showSomethingWentWrongDialog() {
        // OK does nothing. The help-center button follows the same helpCenterOrigin rule as
        // onHelpClick.
        DialogHelper.showAlert(
            this,
            null,
            getString(R.string.something_went_wrong),
            getString(R.string.alert_ok),
            getString(R.string.alert_help_center),
            null,
            { },
            {
                if (AppConfig.instance.helpCenterOrigin != null) {
                    AppConfig.instance.returnToHelpCenter = true
                    finish()
                } else {
                    startActivity(Intent(this, HelpCenterActivity::class.java))
                }
            },
            { }
        )
        // Hides the progress overlay along with the dialog, as the two dialog helpers below also
        // do.
        LoadingOverlay.show(false, binding.progressView, this)
    }

    private fun showErrorDialog() {
        DialogHelper.showErrorDialog(getSupportFragmentManager())
        LoadingOverlay.show(false, binding.progressView, this)
    }

    private fun showWarningDialog() {
        DialogHelper.showWarningDialog(getSupportFragmentManager())
        LoadingOverlay.show(false, binding.progressView, this)
    }

    private fun hideCaptchaViews() {
        // Resets the NuData manager's data with the same fixed value used after initialization,
        // then hides both captcha views.
        LifePointsApplication.getNuDataManager().updateData("e30=")
        binding.captchaContainer?.visibility = android.view.View.GONE
        binding.captchaLayout?.visibility = android.view.View.GONE
    }

    private fun showAlertMessage(message: String) {
        DialogHelper.showAlert(
            this,
            null,
            message,
            getString(R.string.alert_ok),
            null,
            null,
            { },
            { },
            { }
        )
    }

    /**
     * Only true acts: deep-link data is cleared, MainActivity opens with source "deepLink" and
     * this screen finishes. False is ignored.
     */
    private fun onDeepLinkSuccess(success: Boolean) {
        if (success) {
            AppConfig.instance.clearDeepLinkData(this)
            val intent = Intent(this, MainActivity::class.java).apply {
                putExtra("source", "deepLink")
            }
            startActivity(intent)
            finish()
        }
    }

    private fun applyHints(hints: ResetPasswordViewModel.Hints?) {
        // Null hints, or a null field inside them, fall back to the uppercased string resource.
        val newPasswordHint = hints?.newPasswordHint ?: getString(R.string.new_password).uppercase()
        val confirmPasswordHint = hints?.confirmPasswordHint ?: getString(R.string.re_enter_your_new_password).uppercase()

        binding.newPasswordInputLayout.hint = newPasswordHint
        binding.reEnterPasswordInputLayout.hint = confirmPasswordHint

        // One listener serves both fields; onFieldFocusChanged tells them apart by view id.
        val focusListener = android.view.View.OnFocusChangeListener { view, hasFocus ->
            onFieldFocusChanged(hints, view, hasFocus)
        }
        binding.newPasswordEditText.onFocusChangeListener = focusListener
        binding.reEnterPasswordEditText.onFocusChangeListener = focusListener
    }

    // The focused field shows its focus hint; a field without focus has its hint cleared.
    private fun onFieldFocusChanged(
        hints: ResetPasswordViewModel.Hints?,
        view: android.view.View,
        hasFocus: Boolean
    ) {
        // Views that are not LPTextInputEditText are ignored entirely, including the keyboard
        // call.
        val field = view as? LPTextInputEditText
        if (field != null) {
            // Starting from empty means a field losing focus, or a focused field with any other
            // id, ends with an empty hint.
            var hint = ""
            if (hasFocus) {
                when (view.id) {
                    R.id.new_password_editText -> {
                        hint = hints?.newPasswordFocusHint
                            ?: getString(R.string.new_password).uppercase()
                    }
                    R.id.reEnter_password_editText -> {
                        hint = hints?.confirmPasswordFocusHint
                            ?: getString(R.string.re_enter_your_new_password).uppercase()
                    }
                }
            }
            // Sets the edit text's own hint, which is separate from the layout hint set in
            // applyHints.
            field.hint = hint
            if (hasFocus) {
                LoadingOverlay.showKeyboard(this)
            }
        }
    }

    /**
     * Runs on any token emission. It refreshes the user, clears deep-link data and refreshes the
     * session before opening MainActivity.
     */
    private fun onTokenReceived() {
        AppConfig.instance.refreshUser(this)
        AppConfig.instance.clearDeepLinkData(this)
        AppConfig.instance.refreshSession(this)
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("source", "deepLink")
        }
        startActivity(intent)
        finish()
    }

    private fun showSuccessDialog(result: PasswordResetResult) {
        AppConfig.instance.clearDeepLinkData(this)
        // A null or empty serverMessage falls back to the local success string.
        val successText = if (result.serverMessage.isNullOrEmpty()) {
            getString(R.string.password_successfully_changed)
        } else {
            result.serverMessage
        }
        DialogHelper.showAlert(
            this,
            getString(R.string.success),
            successText,
            getString(R.string.alert_ok),
            null,
            null,
            {
                // On OK, Jade with a non-empty token logs in through the view model. Every other
                // case opens the login screen and finishes this one.
                if (viewModel.isJade() && result.token.isNotEmpty()) {
                    viewModel.loginWithToken(result.token)
                } else {
                    Login.startLoginActivity(this)
                    finish()
                }
            },
            { },
            { }
        )
    }

    private fun handleErrorCode(errorCode: Int?) {
        // Error codes are string resource ids. Only error_captcha_required reveals the captcha
        // layout; null or any other code shows the country-not-available alert.
        if (errorCode != null && errorCode == R.string.error_captcha_required) {
            binding.captchaLayout?.visibility = android.view.View.VISIBLE
        } else {
            DialogHelper.showAlert(
                this,
                null,
                getString(R.string.error_country_not_available),
                getString(R.string.alert_ok),
                getString(R.string.alert_help_center),
                null,
                { },
                {
                    if (AppConfig.instance.helpCenterOrigin != null) {
                        AppConfig.instance.returnToHelpCenter = true
                        finish()
                    } else {
                        startActivity(Intent(this, HelpCenterActivity::class.java))
                    }
                },
                { }
            )
        }
    }

    /**
     * Clears each field's error as soon as its text starts to change, so an old message goes away
     * on the next keystroke.
     */
    fun addTextWatchers() {
        binding.newPasswordEditText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                binding.newPasswordInputLayout.error = null
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: android.text.Editable) {
            }
        })
        binding.reEnterPasswordEditText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                binding.reEnterPasswordInputLayout.error = null
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: android.text.Editable) {
            }
        })
    }

    fun observeViewModel() {
        // Requires a DeepLink extra under "deepLink"; this hard cast throws without one, unlike
        // the safe cast in applyLocaleThen.
        viewModel.setDeepLink(intent.getSerializableExtra("deepLink") as DeepLink)
        // Every observer uses this activity as lifecycle owner, so updates arrive only while it is
        // active.
        viewModel.getAlertMessage().observe(this) { message ->
            showAlertMessage(message)
        }
        viewModel.getDeepLinkSuccess().observe(this) { success ->
            onDeepLinkSuccess(success)
        }
        // Method references send hints, reset results and error codes straight to their handlers.
        viewModel.getHints().observe(this, ::applyHints)
        viewModel.getToken().observe(this) {
            onTokenReceived()
        }
        viewModel.getResetResult().observe(this, ::showSuccessDialog)
        viewModel.getErrorCode().observe(this, ::handleErrorCode)
        viewModel.getSomethingWentWrong().observe(this) {
            showSomethingWentWrongDialog()
        }
        viewModel.getErrorEvent().observe(this) {
            showErrorDialog()
        }
        viewModel.getWarningEvent().observe(this) {
            showWarningDialog()
        }
        // The loading value drives the overlay both ways.
        viewModel.getLoading().observe(this) { show ->
            LoadingOverlay.show(show, binding.progressView, this)
        }
        // A captcha token loads the captcha view; completion hides it again and resets NuData
        // data.
        viewModel.getCaptchaToken().observe(this) { token ->
            loadCaptchaView(token)
        }
        viewModel.getCaptchaCompleted().observe(this) {
            hideCaptchaViews()
        }
    }

    /**
     * After the default back handling, this opens MainActivity with source "deepLink" and
     * finishes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("source", "deepLink")
        }
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // When updateLocale is called instead, setupScreen is not run from this call.
        applyLocaleThen {
            setupScreen()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so monitoring covers only the time the screen is in the foreground.
        interactionMonitor.stop()
    }

    override fun onResume() {
        super.onResume()
        val monitorTypes = java.util.EnumSet.allOf(InteractionMonitor.Type::class.java)
        interactionMonitor.start(this, monitorTypes)
    }

    fun checkCameraPermission() {
        // Only ever sets the flag to true; a denied permission leaves the default false.
        if (checkCallingOrSelfPermission(android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            cameraPermissionGranted = true
        }
    }

    fun loadCaptchaView(token: String) {
        // On success, the manager's captcha is fetched. If present, the overlay is hidden, the
        // container shown and the captcha's view placed in it.
        val callback = object : NuDataCallback<Void> {
            override fun onSuccess(result: Void?) {
                val captchaView = LifePointsApplication.getNuDataManager().getCaptcha()
                if (captchaView != null) {
                    LoadingOverlay.show(false, binding.progressView, this@ResetPassword)
                    binding.captchaContainer?.visibility = android.view.View.VISIBLE
                    val nuView = captchaView.getCaptchaView()
                    if (nuView != null) {
                        // Android throws when adding a view that already has a parent, so it is
                        // detached from any old container first.
                        if (nuView.parent != null) {
                            (nuView.parent as android.view.ViewGroup).removeView(nuView)
                        }
                        binding.captchaContainer.addView(nuView)
                    }
                }
            }

            // A failure only logs; the captcha container and the overlay are left as they were.
            override fun onError(e: Exception) {
                Log.e("error", "error")
            }
        }
        LifePointsApplication.getNuDataManager().showCaptcha(token, callback)
    }

    fun initNuData() {
        val nuDataManager = LifePointsApplication.getNuDataManager()

        // A device id is created only when AppConfig has none, then kept there for later reuse.
        if (AppConfig.instance.deviceId == null) {
            AppConfig.instance.deviceId = LoadingOverlay.randomId()
        }

        // prepareNuData runs before the manager is configured. Device id, client id, base URL,
        // page name and mode are all set before initialize.
        viewModel.prepareNuData()
        nuDataManager.setDeviceId(AppConfig.instance.deviceId)
        nuDataManager.setClientId("YOUR_NUDATA_CLIENT_ID")
        nuDataManager.setBaseUrl("https://nd.example/")
        nuDataManager.setPageName("ResetPasswordNMA")
        nuDataManager.setMode(3)

        nuDataManager.initialize(this, object : NuDataCallback<Void> {
            // Success resets data with the same fixed value hideCaptchaViews uses; failure is only
            // logged.
            override fun onSuccess(result: Void?) {
                LifePointsApplication.getNuDataManager().updateData("e30=")
            }

            override fun onError(e: Exception) {
                viewModel.logError("NuData SDK failed to initialize")
            }
        })
    }

    fun updateRequirementsText() {
        // Jade shows its own requirements text and hides the contact link; all others show the
        // general text and the link.
        if (viewModel.isJade()) {
            binding.passwordRequirementsText.setText(R.string.password_letters_count_desc_jade)
            binding.contactUsText.hide()
        } else {
            binding.passwordRequirementsText.setText(R.string.change_password_req)
            binding.contactUsText.show()
        }
    }

    fun setupScreen() {
        val logTag = "__Screen Name : __"
        val screenName = ResetPassword::class.java.simpleName
        Analytics.log(0, "$logTag$screenName")
        // observeViewModel runs first, so observers and the deep link are set before listeners can
        // submit, and NuData initializes last.
        observeViewModel()
        updateRequirementsText()
        setClickListeners()
        addTextWatchers()
        checkCameraPermission()
        initNuData()
    }

    // Switches to the deep link's locale when it differs from the current one; otherwise continues.
    fun applyLocaleThen(proceed: () -> Unit) {
        // The safe cast leaves locale null when the extra is missing or has another type.
        val deepLink = intent.getSerializableExtra("deepLink") as? DeepLink
        val locale = deepLink?.locale
        // Example: "en-US" gives language "en" and country "US". Without a dash, both calls return
        // the whole string, so "fr" gives "fr" for both.
        val deepLinkLanguage = locale?.substringBefore("-")
        val deepLinkCountry = locale?.substringAfter("-")
        val currentLanguage = LoadingOverlay.language()
        val currentCountry = LoadingOverlay.countryCode()
        // Nullable equals: a null deep-link part matches only a null current value.
        val languageMatches = deepLinkLanguage.equals(currentLanguage, ignoreCase = true)
        // Both parts must match ignoring case, so "EN-us" matches a current en/US.
        val localeMatches = deepLinkCountry.equals(currentCountry, ignoreCase = true) && languageMatches
        if (localeMatches) {
            proceed.invoke()
        } else {
            // If toLocale finds no locale, setup goes on in the current locale.
            val matchingLocale = LoadingOverlay.toLocale(locale)
            if (matchingLocale != null) {
                updateLocale(matchingLocale)
            } else {
                proceed.invoke()
            }
        }
    }

    fun setClickListeners() {
        // Contact-us and submit are the only click handlers set here.
        binding.contactUsText.setOnClickListener { view ->
            onHelpClick(view)
        }
        binding.submitButton.setOnClickListener { view ->
            onSubmitClick(view)
        }
    }
}

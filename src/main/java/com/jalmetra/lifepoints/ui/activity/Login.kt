package com.jalmetra.lifepoints.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.login.LoginResult
import com.jalmetra.lifepoints.data.model.productTour.ProductTourState
import com.jalmetra.lifepoints.databinding.ActivityLoginBinding
import com.jalmetra.lifepoints.features.forgotPassword.presentation.ui.ForgotPassword
import com.jalmetra.lifepoints.ui.application.LifePointsApplication
import com.jalmetra.lifepoints.ui.viewmodel.LoginViewModel
import bg.LoggingFlags
import constants.Constants
import dagger.hilt.android.AndroidEntryPoint
import helper.Analytics
import dialog.DialogHelper
import helpers.PasswordValidator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import core.AnalyticsTracker
import analytics.AnalyticsEventBuilder
import core.AppConfig
import manager.LogManager
import nudata.NuDataCallback
import nudata.NuDataHelper
import utils.LoadingOverlay
import java.io.File
import java.util.EnumSet
import java.util.Locale

@AndroidEntryPoint
class Login : Hilt_Login<LoginViewModel, ActivityLoginBinding>(LoginViewModel::class.java, ActivityLoginBinding::inflate) {

    private var cameraGranted = false
    private val interactionMonitor = NuDataHelper()
    private var collectedPayload : String? = null
    private var loggedIn : Boolean =false
    private lateinit var resetLauncher : ActivityResultLauncher<Intent>


    /**
     * registerForActivityResult must run before the activity reaches STARTED, so registering
     * during construction keeps resetLauncher usable from any later click.
     */
    init {
        resetLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            result -> onResetResult(result)
        }
    }

    companion object {

        /**
         * Launches the [Login] activity with the given message.
         *
         * Builds an explicit intent targeting [Login], attaches the message under the
         * `"showQubedMessage"` extra key and, if [clearTop] is set, starts it in a new, cleared task.
         * Starts the activity via the provided [context].
         */
        fun startLoginActivity(context: Context, message: String? = null, clearTop: Boolean = true) {
            // The key must match the check in onCreate; the default null message adds no dialog.
            val intent = Intent(context, Login::class.java).putExtra("showQubedMessage", message)
            // CLEAR_TASK only works together with NEW_TASK. It leaves Login as the only activity
            // in the task, and NEW_TASK also allows starting it from a non-activity context.
            if (clearTop) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Checks whether the caller has been granted the [Manifest.permission.CAMERA] permission.
     *
     * Sets [cameraGranted] to `true` if [PackageManager.PERMISSION_GRANTED] is returned,
     * otherwise leaves it as `false`.
     */
    private fun checkCameraPermission() {
        // Checked once in onCreate; a permission granted later is not seen until the activity is
        // recreated.
        if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraGranted = true
        }
    }

    /**
     * Clears the stored preferences while keeping the product tour states.
     *
     * Preserves the existing product tour states four and five in shared preferences,
     * clears all preferences, then restores the preserved values.
     */
    private fun resetProductTourState() {
        val session = AppConfig.instance

        session.setProfile(null)

        val pref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Both tour states are read before clear(), because clear() wipes them. When a key is
        // missing, the serialized default ProductTourState is used, so both keys always exist
        // after a reset.
        val productTourStateFour = pref.getString("product_tour_four_state", Gson().toJson(ProductTourState()))
        val productTourStateFive = pref.getString("product_tour_five_state", Gson().toJson(ProductTourState()))
        val editor = pref.edit()
        // SharedPreferences.Editor applies clear() before any puts in the same edit, so the two
        // restored values survive.
        editor.clear()
        editor.putString("product_tour_four_state", productTourStateFour)
        editor.putString("product_tour_five_state", productTourStateFive)
        editor.apply()
        // apply() updates the in-memory preferences at once, so reload() already sees the cleared
        // values even though the disk write is still pending.
        session.reload()
    }

    /**
     * Asynchronously retrieves the advertising ID and passes it to the given [onResult] callback.
     *
     * Runs on a background thread to avoid blocking the main thread during reflection-based ID fetching.
     */
    private fun loadAdvertisingId(onResult: (String?) -> Unit) {
        // onResult runs on this background thread, not the main thread, so a callback passed here
        // must not touch views.
        Thread { fetchAdvertisingId(this, onResult) }.start()
    }

    /**
     * Retrieves the advertising ID via reflection.
     *
     * On success, calls [onResult] with the advertising ID string.
     * On failure, calls [onResult] with `null`.
     */
    private fun fetchAdvertisingId(context: Context, onResult: (String?) -> Unit) {
        try {
            val getAdvertisingIdInfoMethod = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient").getMethod("getAdvertisingIdInfo", Context::class.java)
            // invoke(null, …) calls the method as static.
            val advertisingIdInfo = getAdvertisingIdInfoMethod.invoke(null, context)
            val limited = advertisingIdInfo!!.javaClass.getMethod("isLimitAdTrackingEnabled").invoke(advertisingIdInfo) == true
            // A user who limited ad tracking is reported as null. Any failure, such as a missing
            // method, a null info object or a null id failing the String cast, ends in the catch
            // and reports null too.
            val adId = if (limited) null else advertisingIdInfo.javaClass.getMethod("getId").invoke(advertisingIdInfo) as String
            onResult(adId)
        } catch (_: Exception) {
            onResult(null)
        }
    }

    /**
     * Loads the NuData captcha for the given token and shows its view in place of the login form.
     */
    private fun loadNuDataView(quid: String?) {
        val nuDataCallback = object :
            NuDataCallback<Void?> {
            override fun onSuccess(v: Void?) {
                // With no captcha available nothing changes here: the loading overlay and the
                // login form stay as they were.
                LifePointsApplication.getNuDataSdk().getCaptcha()?.let {
                    LoadingOverlay.show(false, binding.loadingLayout, this@Login)
                    binding.captchaContainer.visibility = View.VISIBLE
                    binding.loginForm.visibility = View.GONE

                    val nuView = it.getView()
                    if (nuView != null) {
                        // A view can have only one parent; adding it while still attached
                        // elsewhere throws IllegalStateException, so it is detached first.
                        if (nuView.parent != null) {
                            val parent = nuView.parent as ViewGroup
                            parent.removeView(nuView)
                        }
                        binding.captchaContainer.addView(nuView)
                    }
                }
            }

            override fun onError(nuDataException: Exception) {
                // Errors are only logged; the login form stays visible.
                Log.e("error", "error")
            }
        }
        LifePointsApplication.getNuDataSdk().loadCaptcha(quid, nuDataCallback)
    }

    /**
     * Configures and initializes the NuData fraud prevention SDK for the login page.
     */
    private fun initNuData() {
        val nuDataContainer = LifePointsApplication.getNuDataSdk()
        val session = AppConfig.instance

        // The session id is created once and reused, so it is non-null before being handed to the
        // SDK.
        if (session.sessionId == null) {
            session.sessionId = LoadingOverlay.randomId()
        }
        viewModel.logNudetectTest()
        nuDataContainer.setSession(session.sessionId)
        nuDataContainer.setClientId("YOUR_NUDATA_CLIENT_ID")
        nuDataContainer.setScriptUrl("https://nd.panel.example/")
        nuDataContainer.setPageName("LoginNMA")
        nuDataContainer.setMode(1)

        val callback = object : NuDataCallback<Void?> {
            override fun onSuccess(response: Void?) {
                // The same fixed payload is set again after a password reset and after the captcha
                // completes.
                LifePointsApplication.getNuDataSdk().updatePayload("e30=")
            }

            override fun onError(e: Exception) {
                viewModel.logNuDataFailure("NuData SDK failed to initialize")
            }
        }
        nuDataContainer.initialize(this, callback)
    }

    /**
     * Launches the [ForgotPassword] activity for result via [resetLauncher].
     */
    private fun openForgotPassword() {
        val forgotPassword = Intent(this, ForgotPassword::class.java)
        resetLauncher.launch(forgotPassword)
    }

    /**
     * Validates the e-mail and password entered by the user.
     * If both are valid, starts the login.
     */
    private fun attemptLogin(quid: String?) {
        LoadingOverlay.hideKeyboard(this)
        binding.captchaError.visibility = View.GONE
        //Read values
        val userName = binding.emailEditText.text.toString().trim()
        // Trimming means a password made only of spaces counts as empty.
        val passwordStr = binding.passwordEditText.text.toString().trim()
        val validator = PasswordValidator
        val emailError = validator.validateEmail(userName)
        // Email and password errors are set independently, so both can show at once. Submission
        // depends only on isValid.
        emailError?.let { binding.emailInputLayout.error = getString(it) }
        if (TextUtils.isEmpty(passwordStr)) {
            binding.passwordInputLayout.error = getString(R.string.password_required)
        }
        val areCredentialsValid = validator.isValid(userName, passwordStr)
        if (areCredentialsValid) {
            // runOnUiThread runs immediately when already on the main thread and posts otherwise.
            runOnUiThread {
                submitLogin(userName, passwordStr, quid)
            }
        }
    }

    /**
     * Passes the credentials and device details to the view model to log in.
     */
    private fun submitLogin(emailAddress: String, password: String, quid: String?) {
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val cameraPermission = cameraGranted
        val session = AppConfig.instance
        // A stored user agent wins. Otherwise it is "<WebView user agent> <device model> <app
        // version>", separated by spaces.
        val userAgent = session.userAgent ?: "${binding.webView?.settings?.userAgentString} ${Build.MODEL} ${LogManager.getInstance().getDeviceInfo().getAppVersion()}"
        viewModel.login(emailAddress, password, androidId, cameraPermission, userAgent, quid)
    }

    /**
     * Handles the result from [ForgotPassword], logging the outcome and resetting the NuData payload if successful (code == 909).
     */
    private fun onResetResult(result: ActivityResult) {
        // Only result code 909 counts as a completed reset. Any other code, including
        // RESULT_CANCELED from pressing back, leaves the payload untouched.
        if(result.resultCode == 909){
            Log.e("reset","reset")
            LifePointsApplication.getNuDataSdk().updatePayload("e30=")
        }else{
            Log.e("reset","not reset")
        }
    }

    /**
     * Sign-up button listener.
     * Navigates to [Register] or [SignUpMainPageActivity], depending on the app configuration.
     */
    private fun onSignUpClick(view: View) {
        val intent = if (AppConfig.instance.useLegacyRegistration(this)) Intent(this@Login, Register::class.java) else SignUpMainPageActivity.createIntent(this)
        this.startActivity(intent)
        // Login is finished so that going back from sign-up does not return here.
        finish()
    }

    /**
     * Handles the login button click.
     * Either attempts the login immediately or first collects the NuData payload,
     * falling back to a plain login attempt on error.
     */
    private fun onLoginClick(view: View) {
        if (!viewModel.isNativeSdkReady()){
            attemptLogin(null)
        }
        else{
            val nuDataCallback = object : NuDataCallback<String?> {
                override fun onSuccess(value: String?) {
                    // The collected payload is sent as quid; a null payload logs in without one.
                    if(value != null){
                        collectedPayload = value
                        attemptLogin(value)
                    }else{
                        attemptLogin(null)
                    }
                }

                override fun onError(nuDataException: Exception) {
                    attemptLogin(null)
                    viewModel.logNuDataFailure("NuData SDK failed to collect payload")
                }
            }

            // collectPayload can also throw synchronously; falling back to a plain attempt means a
            // click always leads to a login attempt.
            try{
                LifePointsApplication.getNuDataSdk().collectPayload(nuDataCallback)
            }
            catch(e : Exception){
                attemptLogin(null)
            }
            Analytics.log(0, "__Scenario : __LoginClick")
        }
    }

    /**
     * Launches the Forgot Password flow.
     */
    private fun onForgotPasswordClick(view: View) {
        Analytics.log(0, "__Scenario : __ForgotPasswordClick")
        // Disabled to stop a double tap from launching ForgotPassword twice; onResume enables it
        // again when this screen returns.
        binding.forgotPasswordButton.isEnabled = false
        openForgotPassword()
    }

    /**
     * Navigates to the Help Center screen.
     */
    private fun onContactUsClick(view: View) {
        Analytics.log(0, "__Scenario : __ContactUsClick")
        val intent = Intent(this@Login, HelpCenterActivity::class.java)
        startActivity(intent)
    }

    /**
     * Shares the log file by e-mail.
     */
    private fun sendLogEmail(view: View) {
        // The file resolves to "<external
        // files>/test/com.jalmetra.lifepoints/Log/Logs.html".
        val filePath =
            File(getExternalFilesDir("test")?.absolutePath, "com.jalmetra.lifepoints" + File.separator + "Log/Logs.html")

        // The authority must match the app's FileProvider declaration, and the file must lie in
        // one of its configured paths, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(this, packageName + ".provider", filePath)

        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "vnd.android.cursor.dir/email"
        // Lets the receiving mail app read the content URI.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(Intent.createChooser(emailIntent, "Send email..."))
    }

    /**
     * Handles a successful login response.
     * Stores the LS ID and user data, sets the activity result,
     * and launches [MainActivity] after a short delay.
     */
    private fun onLoginResult(loginResult: LoginResult?) {
        loggedIn= true
        val session = AppConfig.instance
        // A null result stores a null LS ID; the id is set before the details are saved.
        session.lsId = loginResult?.lsId
        Analytics.log(0, "Saving from Login${loginResult?.lsId}")
        session.saveUserDetails(this@Login)
        session.saveDeviceDetails(this@Login)
        session.savePanelDetails(this@Login)
        session.updateLoginStatus(this@Login)
        // Result code 1 is returned to whichever activity started Login for a result.
        setResult(1, intent)
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            val mainIntent = Intent(this@Login, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK replaces the whole task, so Login is destroyed without
            // calling finish().
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            mainIntent.putExtra("source", "restart")
            startActivity(mainIntent)
        }
    }

    /**
     * Updates the login status and navigates to [MainActivity] if the given value is `true`.
     */
    private fun openMainScreen(value: Boolean?) {
        val session = AppConfig.instance
        // Login status is updated on every emission; navigation happens only when the value is
        // true.
        session.updateLoginStatus(this)

        if (value != true) return

        startActivity(MainActivity.createIntent(this@Login))
        this@Login.finish()
    }

    /**
     * Displays a single-button alert dialog with the given [message].
     * The button label is set to the resource string `alert_ok`.
     */
    private fun showAlertMessage(message: String?) {
        val positiveMessage: String = getString(R.string.alert_ok)
        DialogHelper.showAlert(this, message = message, positiveText = positiveMessage)
    }

    /**
     * Resets the stored preferences and shows the dialog or view matching the login error code.
     */
    private fun handleLoginError(errorMessage: Int?) {
        // Every login error, including a captcha failure or no connection, clears the stored
        // preferences except the two tour states.
        resetProductTourState()

        when {
            // For these codes the error code itself is used as a string resource id. The !! below
            // cannot fail, because matching a constant means the value is non-null.
            errorMessage == Constants.ErrorCode.MEMBERSHIP_NOT_AVAILABLE.value ||
                    errorMessage == Constants.ErrorCode.ERR_MEMBERSHIP_CANCELLED.value ||
                    errorMessage == Constants.ErrorCode.MEMBERSHIP_NOT_QUALIFIED.value ||
                    errorMessage == Constants.ErrorCode.MULTIPLE_IP_SESSION_SHARE.value -> {

                DialogHelper.showAlert(
                    this@Login,
                    getString(R.string.alert_login_failed_title),
                    getString(errorMessage!!),
                    getString(R.string.alert_cancel),
                    getString(R.string.alert_help_center),
                    null,
                    { },
                    {
                        startActivity(Intent(this@Login, HelpCenterActivity::class.java))
                    },
                    { }
                )
            }

            errorMessage == Constants.ErrorCode.COUNTRY_NOT_AVAILABLE.value -> {
                DialogHelper.showAlert(
                    this@Login,
                    null,
                    getString(R.string.error_country_not_available),
                    getString(R.string.alert_cancel),
                    getString(R.string.alert_help_center),
                    null,
                    { },
                    {
                        startActivity(Intent(this@Login, HelpCenterActivity::class.java))
                    },
                    { }
                )
            }

            errorMessage == 105 -> {
                DialogHelper.showAlert(
                    this@Login,
                    null,
                    getString(R.string.error_membership_not_available),
                    getString(R.string.alert_cancel),
                    null,
                    null,
                    { },
                    { },
                    { }
                )
            }

            errorMessage == Constants.ErrorCode.CAPTCHA_FAILED.value ->{
                 binding.captchaError.visibility = View.VISIBLE
            }

            errorMessage == Constants.ErrorCode.SOMETHING_WENT_WRONG.value -> {
                DialogHelper.showAlert(
                    this@Login,
                    getString(R.string.alert_login_failed_title),
                    getString(R.string.something_went_wrong),
                    getString(R.string.alert_cancel),
                    getString(R.string.alert_help_center),
                    null,
                    { },
                    {
                        startActivity(Intent(this@Login, HelpCenterActivity::class.java))
                    },
                    { }
                )
            }

            errorMessage == Constants.ErrorCode.RESEND_EMAIL.value -> {
                DialogHelper.showResendEmailDialog(supportFragmentManager) { email ->
                    viewModel.resendEmail(email)
                }
            }

            errorMessage == Constants.ErrorCode.ERR_NO_INTERNET.value -> {
                DialogHelper.showNoInternetDialog(supportFragmentManager)
                // Only this branch hides the loading overlay here.
                LoadingOverlay.show(false, binding.loadingLayout, this@Login)
            }

            // This when has no else; a null or unmatched code only resets preferences and shows
            // nothing.
            errorMessage == Constants.ErrorCode.WRONG_PASSWORD.value ||
                    errorMessage == Constants.ErrorCode.WRONG_EMAIL.value -> {
                DialogHelper.showAlert(
                    this@Login,
                    getString(R.string.alert_login_failed_title),
                    getString(R.string.error_login_failure),
                    getString(R.string.try_again),
                    getString(R.string.forgot_password),
                    null,
                    { },
                    { openForgotPassword() },
                    { }
                )
            }
        }
    }

    /**
     * Displays an error dialog with the given [errorMessage] and the current e-mail, offering to resend the e-mail.
     */
    private fun showErrorDialog(errorMessage: Int?) {
        val fragmentManager: FragmentManager = supportFragmentManager
        // The error code is used as a string resource id; a null value throws
        // NullPointerException.
        val message = getString(errorMessage!!)
        DialogHelper.showEmailErrorDialog(
            fragmentManager,
            AppConfig.instance.email,
            message
        ) { email ->
            viewModel.resendEmail(email)
        }
    }

    /**
     * Shows a success dialog when resending the link.
     */
    private fun showSuccessDialog(value: Boolean?) {
        // The value is ignored, so any emission shows the dialog.
        DialogHelper.showResendSuccessDialog(supportFragmentManager)
    }

    /**
     * Shows the link-sent dialog and hides the loading overlay.
    */
    private fun showLinkSentDialog(value: Boolean?) {
        // The value is ignored, so any emission shows the dialog and hides the overlay.
        DialogHelper.showLinkSentDialog(supportFragmentManager)
        LoadingOverlay.show(false, binding.loadingLayout, this@Login)
    }
    /**
     * Shows or hides the login loading progress indicator.
     */
    private fun setProgressVisible(value: Boolean?) {
        // A null emission throws NullPointerException.
        LoadingOverlay.show(value!!, binding.loadingLayout, this@Login)
    }

    /**
     * Called when loading has finished.
     * Runs [hideLoading] on the UI thread.
     */
    private fun onFinishLoading(url: String?) {
        // LiveData observers already run on the main thread, so this executes immediately.
        runOnUiThread { hideLoading() }
    }

    /**
     * Hides the loading overlay by delegating to [LoadingOverlay].
     */
    private fun hideLoading() {
        LoadingOverlay.show(false, binding.loadingLayout, this@Login)
    }

    /**
     * Called when the captcha has been completed.
     */
    private fun onCaptchaCompleted(value: Boolean?) {
        closeCaptcha()
    }

    /**
     * Resets the NuData payload, hides the captcha container and the captcha error view and shows the login form again.
     */
    private fun closeCaptcha() {
        LifePointsApplication.getNuDataSdk().updatePayload("e30=")
        binding.captchaContainer.visibility = View.GONE
        binding.captchaError.visibility = View.GONE
        binding.loginForm.visibility = View.VISIBLE
    }

    /**
     * Receives the captcha token from the view model and loads the NuData captcha view with it.
     */
    private fun onTokenReceived(token: String?) {
        loadNuDataView(token)
    }

    /**
     * Registers click listeners for the sign-up, login, forgot password, and contact us buttons.
     */
    private fun setUpClickListeners() {
        binding.signUpButton.setOnClickListener(::onSignUpClick)
        binding.loginButton.setOnClickListener(::onLoginClick)
        binding.forgotPasswordButton.setOnClickListener(::onForgotPasswordClick)
        binding.contactUsButton.setOnClickListener(::onContactUsClick)
    }

    /**
     * Shows the log button if logging is enabled.
     */
    private fun setUpLogButton() {
        if (LoggingFlags.loggingEnabled) {
            binding.sendLogButton.visibility = View.VISIBLE
            binding.sendLogButton.setOnClickListener(::sendLogEmail)
        }
    }

    /**
     * Hides the inline error message as soon as the user starts editing either the email or password field.
     */
    private fun setUpTextWatchers() {
        binding.passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Runs on every edit, including the programmatic setText of a saved email, which
                // clears any shown error.
                binding.passwordInputLayout.error = null
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })
        binding.emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                binding.emailInputLayout.error = null
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Subscribes to the [LoginViewModel] LiveData instances and wires each to the appropriate UI handler.
     */
    private fun observeViewModel() {
        viewModel.apply {
            getEmail { email: String? ->
                if (email != null) {
                    runOnUiThread {
                        binding.emailEditText.setText(email)
                        // When a saved email is filled in, focus moves to the password field.
                        binding.passwordEditText.requestFocus()
                    }
                }
            }
            // Observers are bound to this activity's lifecycle: they receive updates only while it
            // is started and are removed when it is destroyed.
            captchaUrl.observe(this@Login, ::onTokenReceived)
            captchaCompleted.observe(this@Login, ::onCaptchaCompleted)
            loginResult.observe(this@Login, ::onLoginResult)
            jadeLoginLive.observe(this@Login, ::openMainScreen)
            errorMessage.observe(this@Login, ::showAlertMessage)
            errorCode.observe(this@Login, ::handleLoginError)
            emailError.observe(this@Login, ::showErrorDialog)
            isResendEmail.observe(this@Login, ::showSuccessDialog)
            loading.observe(this@Login, ::setProgressVisible)
        }
    }

    /**
     * If no transaction ID is stored yet, loads the affiliate URL in the WebView and tracks it.
     */
    private fun loadAffiliateUrl() {
        // The affiliate URL is loaded only until onPageFinished has saved a transaction id; after
        // that this step does nothing.
        if (AnalyticsTracker.getTransactionId(this) == null) {
            val url = AnalyticsTracker.affiliateUrl(this)
            if (!url.isNullOrEmpty()) {
                binding.webView.loadUrl(url)
                viewModel.logAppEvent(
                    AnalyticsEventBuilder.LogEvent.TRACKING_AFF_C, url
                )
            }
        }
    }

    /**
     * Initializes the activity, wiring all interaction listeners, ViewModel observers, and the NuData SDK.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the presence of the extra matters; the dialog shows a fixed string, not the passed
        // message, about one second after creation, by the Login on show (the wait ends with this
        // activity; a recreated one waits again).
        if(intent.getStringExtra("showQubedMessage") != null){
            lifecycleScope.launch {
                delay(1000)
                runOnUiThread {
                    showCancelledMembership()
                }
            }
        }

        Analytics.log(0, "__Screen Name : __${Login::class.java.simpleName}")
        loadAdvertisingId { adId -> LogManager.getInstance().getDeviceInfo().setAdvertisingId(adId) }
        observeViewModel()
        initNuData()
        setUpClickListeners()
        setUpTextWatchers()
        setUpLogButton()
        checkCameraPermission()
        loadAffiliateUrl()
        LoadingOverlay.configureWebView(binding.webView)
        setUpWebViewClient()

        binding.emailInputLayout.hint = getString(R.string.email_address)
        // Locale.ROOT keeps the uppercasing independent of the device locale, for example Turkish
        // dotted and dotless i.
        binding.passwordInputLayout.hint = getString(R.string.password).uppercase(Locale.ROOT)
        binding.emailEditText.onFocusChangeListener = View.OnFocusChangeListener(::onEmailFocusChanged)
        binding.passwordEditText.onFocusChangeListener = View.OnFocusChangeListener(::onPasswordFocusChanged)
    }

    private fun showCancelledMembership() {
        DialogHelper.showAlert(
            this@Login,
            null,
            getString(R.string.error_membership_cancelled),
            getString(R.string.alert_cancel),
            getString(R.string.alert_help_center),
            null,
            { },
            {
                startActivity(Intent(this@Login, HelpCenterActivity::class.java))
            },
            { }
        )
    }

    /**
     * call back for when focus changed on email
     */
    private fun onEmailFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            LoadingOverlay.onInputFocused(this@Login)
        }
        // The placeholder appears only while the field has focus; otherwise it is cleared and only
        // the layout hint shows.
        binding.emailEditText.hint =
            if (hasFocus) getString(R.string.email_placeholder) else ""
    }

    /**
     * call back for when focus changed on password
     */
    private fun onPasswordFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            LoadingOverlay.onInputFocused(this@Login)
        }
        binding.passwordEditText.hint =
            if (hasFocus) getString(R.string.password_placeholder) else ""
    }

    private fun setUpWebViewClient() {
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                urlNewString: String
            ): Boolean {
                // The id is everything after "click_id=", including any later parameters. For
                // example "...?click_id=abc&x=1" becomes
                // ".../aff_lsr?transaction_id=abc&x=1&security_token=…".
                if(urlNewString.contains("click_id")) {
                    val urlLSR =
                        java.lang.StringBuilder("https://start.panel.example/aff_lsr?transaction_id=")
                            .append(urlNewString.substringAfter("click_id="))
                            .append("&security_token=YOUR_SECURITY_TOKEN")

                    viewModel.logAppEvent(
                        AnalyticsEventBuilder.LogEvent.TRACKING_AFF_LSR, urlLSR.toString()
                    )
                    Log.e("saving",urlNewString.substringAfter("click_id="))
                    binding.webView.loadUrl(urlLSR.toString())
                }
                else{
                    // Only reached when "click_id" is absent, so a URL carrying both parameters
                    // always takes the click_id branch.
                    if(urlNewString.contains("transaction_id")) {
                        val urlLSR =
                            java.lang.StringBuilder("https://start.panel.example/aff_lsr?transaction_id=")
                                .append(urlNewString.substringAfter("transaction_id="))
                                .append("&security_token=YOUR_SECURITY_TOKEN")

                        viewModel.logAppEvent(
                            AnalyticsEventBuilder.LogEvent.TRACKING_AFF_LSR, urlLSR.toString()
                        )
                        Log.e("saving", urlNewString.substringAfter("transaction_id="))
                        binding.webView.loadUrl(urlLSR.toString())
                    }
                }
                // Returns true for every URL, so the WebView never follows a link by itself. Pages
                // load only through explicit loadUrl calls, which do not come back through this
                // method.
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {}

            override fun onPageFinished(view: WebView, url: String) {
                if(url.contains("transaction_id")){
                    // The id runs from "transaction_id=" up to the next "&", or to the end of the
                    // URL. For example "...?transaction_id=abc&y=1" stores "abc". Once an id is
                    // stored, loadAffiliateUrl stops loading the affiliate URL.
                    AnalyticsTracker.saveTransactionId(url.substringAfter("transaction_id=").substringBefore("&"))
                    viewModel.logAppEvent(
                        AnalyticsEventBuilder.LogEvent.TRACKING_TRANSACTION_ID, url.substringAfter("transaction_id=").substringBefore("&")
                    )
                }
            }


        }
    }

    override fun onPause() {
        super.onPause()
        // stop() here pairs with start() in onResume, so the helper runs only while this screen is
        // in the foreground.
        interactionMonitor.stop()
    }

    override fun onResume() {
        super.onResume()
        val monitorKinds: EnumSet<NuDataHelper.Permission> = EnumSet.allOf(NuDataHelper.Permission::class.java)
        // All permission kinds the helper knows are requested each time the screen resumes.
        interactionMonitor.start(this, monitorKinds)
        binding.forgotPasswordButton.isEnabled = true
    }
}

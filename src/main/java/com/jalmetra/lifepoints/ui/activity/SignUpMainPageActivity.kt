/*
 * Runs the sign-up entry screen: an email field with register and login buttons, and a WebView
 * that shows a URL supplied by the view model after getConfigFile. Register validates the email
 * and opens SignUpActivity with the view model's config flag, while login opens the login screen.
 * The view model's loading and url LiveData drive the overlay and the WebView. The WebView client
 * sends ids it finds in URLs back to the view model. When it intercepts a tracked redirect, it
 * clears the shared canNavigate flag, which stops a delayed callback from hiding the loader.
 */
package com.jalmetra.lifepoints.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.SignUpActivity
import com.jalmetra.lifepoints.ui.viewmodel.SignupMainPageViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.jalmetra.lifepoints.databinding.ActivitySignUpMainPageBinding
import helper.Analytics
import helpers.PasswordValidator
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import utils.LoadingOverlay

@AndroidEntryPoint
class SignUpMainPageActivity : Hilt_SignUpMainPageActivity() {

    /**
     * The lazy property is created without synchronization, and its first access in onCreate
     * inflates the layout before setContentView.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySignUpMainPageBinding.inflate(layoutInflater)
    }
    private val viewModel: SignupMainPageViewModel by viewModels()
    /**
     * Starts true and is only ever set to false, when shouldOverrideUrlLoading sees a click_id or
     * transaction_id URL. Nothing resets it for this activity instance.
     */
    private var canNavigate = true

    companion object {
        fun createIntent(context: Context): Intent {
            // NEW_TASK combined with CLEAR_TASK removes the task's existing activities, so this
            // screen becomes the root of the task.
            return Intent(context, SignUpMainPageActivity::class.java)
                .putExtra("restart", "restart")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        fun start(context: Context) {
            val intent = createIntent(context)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.log(0, "__Screen Name : __${SignUpMainPageActivity::class.java.simpleName}")

        // Observers and the WebView client are in place before getConfigFile is called, so the URL
        // it yields loads into a configured WebView.
        observeViewModel()
        setupClickListeners()
        LoadingOverlay.configureWebView(binding.webView)
        setupWebViewClient()

        binding.emailLayout.hint = getString(R.string.email_address)
        binding.emailInput.setOnFocusChangeListener { _, hasFocus ->
            onEmailFocusChanged(hasFocus)
        }

        viewModel.getConfigFile()
    }

    /**
     * Losing focus hides the keyboard and clears the placeholder, leaving only the layout's hint.
     * Gaining focus shows the placeholder.
     */
    private fun onEmailFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            LoadingOverlay.hideKeyboard(this)
        }
        val hint = if (hasFocus) getString(R.string.email_placeholder) else ""
        binding.emailInput.hint = hint
    }

    private fun onRegisterClick(view: View) {
        Analytics.log(0, "__Scenario : __RegisterClick")
        val emailText = binding.emailInput.text.toString()
        // Read at click time, so it reflects whatever config the view model has loaded by then.
        val isConfigValid = viewModel.isConfigValid

        if (validateEmail(emailText)) {
            SignUpActivity.start(
                context = this,
                email = emailText,
                isJade = isConfigValid
            )
        }
    }

    private fun setupClickListeners() {
        binding.registerButton.setOnClickListener { onRegisterClick(it) }
        binding.loginButton.setOnClickListener { onLoginClick(it) }
    }

    private fun onLoginClick(view: View) {
        Login.startLoginActivity(this, clearTop = false)
    }

    private fun observeViewModel() {
        viewModel.loading.observe(this) { isLoading ->
            onLoadingChanged(isLoading)
        }

        viewModel.url.observe(this) { urlString ->
            onUrlLoaded(urlString)
        }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        LoadingOverlay.show(isLoading, binding.loadingView, this)
    }

    private fun onUrlLoaded(urlString: String) {
        binding.webView.loadUrl(urlString)
    }

    private fun validateEmail(emailText: String): Boolean {
        // The validator returns a string resource id for the error, or null when the email is
        // valid. A valid email also clears any earlier error.
        val errorRes = PasswordValidator.validateEmail(emailText)
        return if (errorRes != null) {
            binding.emailLayout.error = getString(errorRes)
            false
        } else {
            binding.emailLayout.error = null
            true
        }
    }

    private fun setupWebViewClient() {
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            }

            override fun onPageFinished(view: WebView, url: String) {
                if (url.contains("transaction_id")) {
                    // For "a?transaction_id=abc&x=1" this yields "abc". Without a following "&",
                    // the rest of the URL is taken.
                    val transactionId = url.substringAfter("transaction_id=").substringBefore("&")
                    viewModel.saveTransactionId(transactionId)
                } else if (url.contains("aff_id")) {
                    // Hide the loader after a short wait unless a tracked redirect took over
                    lifecycleScope.launch {
                        // The 1500 ms wait lets a tracked redirect clear canNavigate first, in
                        // which case the loader stays visible.
                        delay(1500)
                        if (canNavigate) {
                            runOnUiThread {
                                LoadingOverlay.show(false, binding.loadingView, this@SignUpMainPageActivity)
                            }
                        }
                    }
                } else {
                    // Any other finished page hides the loader at once.
                    LoadingOverlay.show(false, binding.loadingView, this@SignUpMainPageActivity)
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                urlNewString: String
            ): Boolean {
                // click_id is checked first, so a URL holding both ids goes only to
                // sendAffLsrByClickId.
                if (urlNewString.contains("click_id")) {
                    canNavigate = false
                    viewModel.sendAffLsrByClickId(urlNewString)
                } else if (urlNewString.contains("transaction_id")) {
                    canNavigate = false
                    viewModel.sendAffLsrByTransactionId(urlNewString)
                }
                // Returning false lets the WebView load every URL itself, so this method only
                // records ids and does not block navigation.
                return false
            }
        }
    }

}

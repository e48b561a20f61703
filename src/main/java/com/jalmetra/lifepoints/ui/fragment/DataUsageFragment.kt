/*
 * Shows the member website in a WebView and keeps its login session in step with the app's stored
 * token. On view creation the WebView is set up, the view model supplies the start page and
 * refreshed tokens, and a WebViewClient watches each navigation. Redirects to login, the site root
 * or a session timeout start a token refresh, whose result reloads the site through an SSO URL and
 * saves the new tokens. A loading overlay covers navigations and stays up while logout runs.
 * logout() waits for onPageStarted to report a login or logout page through loggedOutState.
 */
package com.jalmetra.lifepoints.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.viewmodel.DataUsageViewModel

import utils.LoadingOverlay

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.jalmetra.lifepoints.databinding.FragmentWebBinding

import helper.Analytics

import core.AnalyticsTracker
import core.AppConfig

class DataUsageFragment(model: DataUsageViewModel? = null) : Hilt_DataUsageFragment<FragmentWebBinding, DataUsageViewModel>(FragmentWebBinding::inflate, DataUsageViewModel::class.java, model) {

    /**
     * True from a logout() call until the view is created again; it keeps the overlay up and
     * suppresses the re-login branch.
     */
    private var loggingOut = false
    /**
     * Set when a re-login starts; the next non-SSO dashboard redirect is then replaced by the help
     * center page and the flag is cleared.
     */
    private var helpCenterRequested = false

    /**
     * Wraps a BehaviorSubject, which replays the latest value to each new subscriber.
     */
    class ObservableValue<T : Any>(initialValue: T) {
        val initialValue: T = initialValue
        private var currentValue = initialValue
        val flow: BehaviorSubject<T> = BehaviorSubject.createDefault(initialValue)

        fun setValue(value: T) {
            currentValue = value
            flow.onNext(value)
        }
    }

    // Set to true once the web page reaches the login/logout pages
    private val loggedOutState: ObservableValue<Boolean> = ObservableValue(false)
    // The subscription of the latest logout call; disposed when onLoggedOut runs or logout is called again.
    private var logoutSubscription: Disposable? = null

    @SuppressLint("CheckResult")
    fun logout(onLoggedOut: () -> Unit) {
        // Set before any navigation so onPageFinished keeps the overlay shown and login redirects
        // don't start a token refresh.
        loggingOut = true
        LoadingOverlay.show(true, binding.loadingContainer, null, this@DataUsageFragment)
        binding.webView.loadUrl("https://www.survey-app.example/logout?device=app")
        // Reset first so that only a later login or logout page start, which sets it to true,
        // reaches onLoggedOut, once.
        loggedOutState.setValue(false)
        logoutSubscription?.dispose()
        // The subject first replays false here, which the check below ignores.
        logoutSubscription = loggedOutState.flow.subscribe { loggedOut ->
            if (loggedOut) {
                // Disposing inside the callback stops any later true value from calling
                // onLoggedOut a second time.
                logoutSubscription?.dispose()
                onLoggedOut()
            }
        }
    }

    private fun setupViewModel() {
        viewModel.getKCRPageUrl {
            // WebView calls must run on the UI thread; if the fragment has no activity, the load
            // is skipped.
            activity?.runOnUiThread {
                binding.webView?.loadUrl(it)
            }
            GlobalScope.launch {
                // The overlay is hidden two seconds after the start page is requested, even if the
                // page hasn't finished loading.
                delay(2_000)
                activity?.runOnUiThread {
                    LoadingOverlay.show(show = false, parentLayout = binding.loadingContainer, forceReset = null, lifecycleOwner = this@DataUsageFragment)
                }
            }
        }
        // Only true values are acted on: with a stored token, the app shows a timeout message and
        // restarts through MainActivity.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (!isLoading) return@observe
            if (AppConfig.instance.token != null) {
                context?.let { Toast.makeText(it, "Web Session Timed Out", Toast.LENGTH_LONG).show() }
                (activity as MainActivity?)?.logoutAndRestart()
            }
        }
        // The SSO URL carries the new access token, the lowercased locale and the session id. The
        // stored tokens are updated and saved only after the load has been requested.
        viewModel.getRefreshTokenResult().observe(viewLifecycleOwner) { refreshToken ->
            binding.webView.loadUrl("https://www.survey-app.example/login/sso?token=${refreshToken.accessToken}&locale=${AppConfig.instance.locale?.lowercase(Locale.getDefault())}&sessionId=${AppConfig.instance.sessionId}&redirect=member/dashboard&device=app")
            AppConfig.instance?.token?.accessToken = refreshToken.accessToken
            AppConfig.instance.token?.refreshToken = refreshToken.refreshToken
            AppConfig.instance.save(requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureWebView()
        setupViewModel()
        Analytics.log(0, "__Screen Name : __" + DataUsageFragment::class.java.simpleName)

        // Installed after setupViewModel, so this client also receives the start page loaded from
        // the view model's callback.
        binding.webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // During logout the overlay stays shown until the caller's onLoggedOut takes over.
                if (!loggingOut) {
                    LoadingOverlay.show(show = false, parentLayout = binding.loadingContainer, forceReset = null, lifecycleOwner = this@DataUsageFragment)
                }

                Analytics.log(0, "__WEB URL__PageFinished" + url.substringBefore('?'))
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                Analytics.log(0, "__WEB URL__PageStarted" + url.substringBefore('?'))
                // Matches the site root, the root followed by the locale (e.g. locale "en" gives
                // root + "en"), or any URL containing "/login" or "/logout".
                if (url == "https://www.survey-app.example/" || url == "https://www.survey-app.example/${AppConfig.instance.locale}" || url.contains("/login") || url.contains("/logout")) {
                    loggedOutState.setValue(true)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                AnalyticsTracker.trackUrl(urlNewString)

                Log.e("link", "$urlNewString")
                if (urlNewString.contains("lightspeedresearch")) {
                    Log.e("lightspeedresearch", "$urlNewString")
                    binding.webView?.stopLoading()
                    // Appends the device flag with the right separator: "a?b=1" becomes
                    // "a?b=1&device=app", and "a" becomes "a?device=app".
                    binding.webView?.loadUrl(urlNewString + (if (urlNewString.contains('?')) "&" else "?") + "device=app")
                }

                Analytics.log(0, "__WEB URL__PageRedirecting" + urlNewString)

                // The SSO URL built in setupViewModel contains "sso", so neither of the first two
                // branches matches it, and it falls to the overlay branch.
                when {
                    urlNewString.contains("member/dashboard") && !urlNewString.contains("sso") -> {
                        if (helpCenterRequested) {
                            helpCenterRequested = false
                            binding.webView?.stopLoading()
                            binding.webView?.loadUrl("https://www.survey-app.example/member/zendeskhelp/helpcenter?device=app")
                        } else {
                            Analytics.log(0, "__Scenario : __RedirectingToDashboard")
                            if (activity != null) (activity as MainActivity).showDashboardTab()
                        }
                    }
                    // Session expired or sent back to login: log in again with a refreshed token
                    (urlNewString.contains("session_timeout") || (urlNewString.contains("/login") && !urlNewString.contains("sso"))) || (urlNewString == "https://www.survey-app.example/" || urlNewString == "https://www.survey-app.example/${AppConfig.instance.locale}")-> {
                        // While logging out, login redirects are left to load so that
                        // loggedOutState can report them to logout().
                        if (!loggingOut) {
                            helpCenterRequested = true
                            binding.webView?.stopLoading()
                            LoadingOverlay.show(show = true, parentLayout = binding.loadingContainer, forceReset = null, lifecycleOwner = this@DataUsageFragment)
                            viewModel.refreshToken(AppConfig.instance.token?.refreshToken)
                        }
                    }
                    else -> {
                        LoadingOverlay.show(show = true, parentLayout = binding.loadingContainer, forceReset = null, lifecycleOwner = this@DataUsageFragment)
                    }
                }
                // Returning false lets the WebView load the URL itself in every branch.
                return false
            }
        }
        // Each new view starts outside the logout state, with the overlay shown until the first
        // page finishes or the timed hide runs.
        loggingOut = false
        LoadingOverlay.show(show = true, parentLayout = binding.loadingContainer, forceReset = null, lifecycleOwner = this@DataUsageFragment)
    }

    private fun configureWebView() {
        LoadingOverlay.configureWebView(binding.webView)
    }

}

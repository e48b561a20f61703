/*
 * Shows the community web page inside MainActivity and keeps its web session signed in.
 * onViewCreated configures the WebView, registers the view-model observers, installs a
 * WebViewClient and loads the community page. The client sends social links to other apps and
 * switches MainActivity to the dashboard tab on dashboard redirects. On a timeout or login URL it
 * asks the view model for a token refresh, and observeViewModel uses the refreshed token to sign
 * in again through an SSO URL; reloadPending then turns the next dashboard redirect into a reload
 * of the community page. logout() loads the logout page and waits for onPageStarted to raise
 * sessionTimedOut; meanwhile isLoggingOut keeps the loader up and blocks the refresh path.
 */
package com.jalmetra.lifepoints.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.jalmetra.lifepoints.base.BaseFragment
import com.jalmetra.lifepoints.databinding.FragmentWebBinding
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.viewmodel.CommunityUIViewModel
import core.AnalyticsTracker
import core.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import utils.LoadingOverlay
import java.util.Locale
import helper.Analytics
import dialog.DialogHelper
import io.reactivex.rxjava3.disposables.Disposable

@AndroidEntryPoint
class CommunityFragment(
    model: CommunityUIViewModel? = null
) : Hilt_CommunityFragment<FragmentWebBinding, CommunityUIViewModel>(
    FragmentWebBinding::inflate,
    CommunityUIViewModel::class.java,
    model
) {

    /**
     * Set by logout() and cleared in onViewCreated; while true, onPageFinished does not hide the
     * loader and timeout URLs do not start a token refresh.
     */
    private var isLoggingOut = false
    private var hasLoaded = false
    /**
     * Set when a token refresh starts and cleared by the next dashboard redirect whose URL has no
     * "sso".
     */
    private var reloadPending = false
    private var currentUrl: String = ""

    // Raised when the page reaches the landing, login or logout page; logout() waits for it.
    private val sessionTimedOut = ObservableValue(false)

    // The subscription of the latest logout() call; disposed when its closure runs or logout() is called again.
    private var logoutSubscription: Disposable? = null

    /** Runs [closure] when [condition] is true. */
    private fun invokeIfTrue(closure: () -> Unit, condition: Boolean) {
        if (condition) closure()
    }


    // Returns to the previous page after an external app was opened from the WebView.
    override fun onResume() {
        super.onResume()
        // The flag is cleared only when a back step is taken; if the WebView has no history it
        // stays set until a later resume can go back.
        if (AppConfig.instance.isExternalOpened && binding.webView.canGoBack()) {
            AppConfig.instance.isExternalOpened = false
            binding.webView.goBack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loader is shown and the WebView configured before the client is installed, and the
        // observers are registered before the first load.
        initWebView()
        observeViewModel()

        binding.webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                // Only the part before '?' is logged, so ".../login/sso?token=abc" is logged as
                // ".../login/sso".
                Analytics.log(0, "__WEB URL__PageFinished" + url.substringBefore('?'))
                // Keep the loader visible while logging out.
                if (!isLoggingOut) LoadingOverlay.show(false, binding.loadingView, null, this@CommunityFragment)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                Analytics.log(0, "__WEB URL__PageStarted" + url.substringBefore('?'))
                // Landing, login and logout pages mean the web session has ended.
                if (url == "https://www.surveyhub.example/" ||
                    url == "https://www.surveyhub.example/${AppConfig.instance.languageCode}" ||
                    url.contains("/login") ||
                    url.contains("/logout")
                ) {
                    // Setting the value publishes it through the BehaviorSubject, so a pending
                    // logout() subscription runs its closure here.
                    sessionTimedOut.value = true
                }
            }

            // Offer a retry when the page fails to load for network reasons.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Only timeout, connect and host-lookup errors show the dialog; its retry reloads
                // the community page, not failingUrl.
                if (errorCode == android.webkit.WebViewClient.ERROR_TIMEOUT
                    || errorCode == android.webkit.WebViewClient.ERROR_CONNECT
                    || errorCode == android.webkit.WebViewClient.ERROR_HOST_LOOKUP
                ) {
                    DialogHelper.showConnectionErrorDialog(this@CommunityFragment.parentFragmentManager) {
                        binding.webView.loadUrl("https://www.surveyhub.example/community?device=app")
                    }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                AnalyticsTracker.trackUrl(url)
                Analytics.log(0, "__WEB URL__PageRedirecting" + url)
                // External social links are handed to other apps; everything else stays in the WebView.
                return when {
                    // Matching is by substring anywhere in the URL, so a query parameter
                    // containing "facebook" also diverts it; with no activity, true is still
                    // returned and the link is simply dropped.
                    url.contains("facebook") -> {
                        if (activity != null) {
                            openFacebook(url)
                            AppConfig.instance.isExternalOpened = true
                        }
                        true
                    }

                    url.contains("instagram") -> {
                        openInstagram(url)
                        AppConfig.instance.isExternalOpened = true
                        true
                    }

                    url.contains("twitter") -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        AppConfig.instance.isExternalOpened = true
                        true
                    }

                    // The branches of the when are tried in order, so this exact dashboard URL
                    // switches tabs without looking at reloadPending.
                    url == "https://www.surveyhub.example/member/dashboard?device=app" -> {
                        Analytics.log(0, "__Scenario : __RedirectingToDashboard")
                        if (activity != null) {
                            (activity as MainActivity).showDashboardTab()
                        }
                        false
                    }

                    // The "sso" exclusion keeps the SSO sign-in URL, whose redirect parameter
                    // contains "member/dashboard", from being treated as a dashboard visit.
                    url.contains("member/dashboard") && !url.contains("sso") -> {
                        if (reloadPending) {
                            // Dashboard redirect after a token refresh: go back to the community page.
                            reloadPending = false
                            binding.webView.stopLoading()
                            binding.webView.loadUrl("https://www.surveyhub.example/community?device=app")
                        } else {
                            Analytics.log(0, "__Scenario : __RedirectingToDashboard")
                            if (activity != null) {
                                (activity as MainActivity).showDashboardTab()
                            }
                        }
                        false
                    }

                    // The third test lowercases both sides, but the fourth lowercases only the
                    // expected string, so with languageCode "EN" only ".../en" matches; a null
                    // languageCode makes the expected string end in "null".
                    url.contains("session_timeout") || (url.contains("/login") && !url.contains("sso")) ||
                            url.lowercase() == "https://www.surveyhub.example/".lowercase() ||
                            url == "https://www.surveyhub.example/".lowercase() + AppConfig.instance.languageCode?.lowercase()
                    -> {
                        // The web session ended: refresh the token and sign in again through SSO.
                        if (!isLoggingOut) {
                            // Set before the refresh so that the dashboard redirect following the
                            // SSO sign-in reloads the community page.
                            reloadPending = true
                            binding.webView.stopLoading()
                            LoadingOverlay.show(true, binding.loadingView, null, this@CommunityFragment)
                            viewModel.refreshToken(AppConfig.instance.token?.refreshToken)
                        }
                        // Returning false still lets the WebView open this URL; the SSO load from
                        // observeViewModel replaces it once the token arrives.
                        false
                    }

                    else -> {
                        // Ordinary navigation shows the loader, and onPageFinished hides it again.
                        LoadingOverlay.show(true, binding.loadingView, null, this@CommunityFragment)
                        false
                    }
                }
            }
        }
        // Clears any logout state left from an earlier view of this fragment before the community
        // page loads again.
        isLoggingOut = false
        binding.webView.loadUrl("https://www.surveyhub.example/community?device=app")
        hasLoaded = true
    }

    private fun initWebView() {
        LoadingOverlay.show(true, binding.loadingView, null, this)
        val webView = binding.webView
        LoadingOverlay.configureWebView(webView)
    }

    fun showLoader() {
        // Guards against calls made while the fragment has no view binding.
        if (hasBinding()) {
            LoadingOverlay.show(true, binding.loadingView, null, this, true)
        }
    }

    /**
     * Starts logging out of the web session and runs [closure] once the page
     * reaches a signed-out page.
     */
    @SuppressLint("CheckResult")
    fun logout(closure: () -> Unit) {
        isLoggingOut = true
        LoadingOverlay.show(true, binding.loadingView, null, this)
        binding.webView.loadUrl("https://www.surveyhub.example/logout?device=app")
        // The BehaviorSubject replays its latest value to a new subscriber; resetting it to false
        // makes that replay a false, which invokeIfTrue ignores, rather than a true left from an
        // earlier page.
        sessionTimedOut.value = false
        // Only the first published true runs closure, once; invokeIfTrue drops false values.
        logoutSubscription?.dispose()
        // Disposing first ensures that only the latest closure is waiting; the closure disposes
        // its own subscription, so a later true does not run it again.
        logoutSubscription = sessionTimedOut.flow.subscribe { signedOut ->
            invokeIfTrue({ logoutSubscription?.dispose(); closure() }, signedOut)
        }
    }

    /**
     * Ends the session when the web session times out, and signs the WebView in
     * again through SSO when a refreshed token arrives.
     */
    private fun observeViewModel() {
        // Whenever loading emits true while a token is stored, the user sees a toast and
        // MainActivity logs out and restarts; nothing happens when no token is stored.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                if (AppConfig.instance.token != null) {
                    context?.let { Toast.makeText(it, "Web Session Timed Out", Toast.LENGTH_LONG).show() }
                    (activity as MainActivity?)?.logoutAndRestart()
                }
            }
        }

        // Each refreshed token loads the SSO URL with the new access token, the lowercased
        // language and the session id, redirecting to the dashboard. The new tokens are stored
        // only if AppConfig.instance.token exists, but persist runs either way.
        viewModel.getRefreshToken().observe(viewLifecycleOwner) { result ->
            binding.webView.loadUrl(
                "https://www.surveyhub.example/login/sso?token=${result.accessToken}&locale=${
                    AppConfig.instance.languageCode?.lowercase(Locale.getDefault())
                }&sessionId=${AppConfig.instance.sessionId}&redirect=member/dashboard&device=app"
            )
            AppConfig.instance.token?.accessToken = result.accessToken
            AppConfig.instance.token?.refreshToken = result.refreshToken
            // requireContext throws if the fragment is no longer attached when the result arrives.
            AppConfig.instance.persist(requireContext())
        }
    }

    fun openFacebook(url: String) {
        Log.e("fburl", url)
        try {
            // Tries a fixed page URI for the Facebook app; if no app handles it, startActivity
            // throws, and the original URL is opened with any ACTION_VIEW handler.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"))
            startActivity(intent)
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
    }

    fun openInstagram(url: String) {
        // Same pattern: the fixed profile URI is tried first, and if starting it throws, the
        // original URL is opened instead.
        try {
            val uri = Uri.parse("http://instagram.com/_u/surveyhub")
            val instagramIntent = Intent(Intent.ACTION_VIEW)
            instagramIntent.data = uri
            startActivity(instagramIntent)
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
    }

    /**
     * Holds a value and publishes every change through [flow].
     */
    class ObservableValue<T : Any>(private val initialValue: T) {
        /**
         * The initializer assigns the backing field directly, so the setter, and with it onNext,
         * runs only on later assignments.
         */
        var value: T = initialValue
            set(v) {
                field = v
                flow.onNext(v)
            }

        /**
         * Created with the initial value, so a subscriber receives the current value at once and
         * then every later change.
         */
        val flow: io.reactivex.rxjava3.subjects.BehaviorSubject<T> = io.reactivex.rxjava3.subjects.BehaviorSubject.createDefault(initialValue)
    }
}

/*
 * Shows the member help center in a WebView and turns its page events into app actions: uploads,
 * camera or microphone grants, dashboard switches, re-login and logout. onViewCreated installs a
 * chrome client and a view client, then loads the help center page. A session-timeout, non-SSO
 * login or start page calls viewModel.refreshToken, and the token result loads an SSO login that
 * redirects to the dashboard. The redirectingToDashboard flag turns that one dashboard hit back
 * into a help center load instead of a tab switch. logout loads the logout page and runs its
 * closure when onPageStarted marks loggedOutState true.
 */
package com.jalmetra.lifepoints.ui.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.viewmodel.HelpCenterUIViewModel
import utils.LoadingOverlay
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import com.jalmetra.lifepoints.databinding.FragmentWebBinding
import helper.Analytics
import dialog.DialogHelper
import core.AnalyticsTracker
import core.AppConfig
import java.util.Locale

/**
 * Passes the optional model, the binding inflater and the view model class to the generated Hilt
 * base class, which supplies binding and viewModel.
 */
class HelpCenterFragment(model: HelpCenterUIViewModel? = null) :
    Hilt_HelpCenterFragment<FragmentWebBinding, HelpCenterUIViewModel>(
        WebBindingInflater,
        HelpCenterUIViewModel::class.java, model
    ) {

    /**
     * Upload callback waiting for the picker result; there is at most one, and it is answered in
     * onActivityResult with request code 100.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set to true after onViewCreated issues the first help center load, and not reset anywhere in
     * this class.
     */
    var webLoaded = false
        private set

    /**
     * Set when a re-login starts and cleared by the next non-SSO dashboard URL, so only that one
     * redirect is caught.
     */
    private var redirectingToDashboard = false
    /**
     * Becomes true when a start, login or logout page begins loading; logout waits on it.
     */
    private val loggedOutState = ObservableState(
        initialValue = false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        observeViewModel()
        // This client replaces the one installed by setupWebView, because a WebView holds a single
        // chrome client; both behave the same way.
        binding.webView.setWebChromeClient(object : WebChromeClient() {

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // An earlier pending callback is answered with null first, so the page's previous
                // file input does not stay waiting forever.
                if (this@HelpCenterFragment.filePathCallback != null) {
                    this@HelpCenterFragment.filePathCallback?.onReceiveValue(null)
                }
                this@HelpCenterFragment.filePathCallback = null
                this@HelpCenterFragment.filePathCallback = filePathCallback
                // The !! throws if WebView passes no params.
                val intent = fileChooserParams!!.createIntent()
                return try {
                    // Returning true promises WebView an answer through onActivityResult; on
                    // failure the callback is cleared and false hands control back to WebView.
                    startActivityForResult(intent, 100)
                    true
                } catch (e: ActivityNotFoundException) {
                    this@HelpCenterFragment.filePathCallback = null
                    Toast.makeText(requireContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show()
                    false
                }
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                // Camera and microphone style requests are granted only to https pages on the
                // member site or the membersupport.zendesk.com host. All other origins are denied.
                if (isHelpCenterOrigin(request.origin)) {
                    // Grants every resource the page asked for, not a subset.
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }
        })
        binding.webView?.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // The overlay is hidden once a page finishes. During logout it stays up until the
                // closure runs.
                if (url.contains("membersupport.zendesk")) {
                    Log.e("finish", url)
                }
                // While logging out the overlay stays up, so later page loads cannot hide it
                // before the closure runs.
                if (!isLoggingOut) {
                    LoadingOverlay.show(false, binding.loadingLayout, null, this@HelpCenterFragment)
                }
                // Logs the URL without its query, so .../helpcenter?device=app is logged as
                // .../helpcenter.
                Analytics.log(0, "__WEB URL__PageFinished${url.substringBefore('?')}")
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                Analytics.log(0, "__WEB URL__PageStarted${url.substringBefore('?')}")
                if (url == "https://www.members.example/"
                    || url == "https://www.members.example/" + AppConfig.instance.getLocale()
                    || url.contains("/login")
                    || url.contains("/logout")
                ) {
                    loggedOutState.setValue(true)
                }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Only timeout, connect and host-lookup errors show the dialog, whose retry
                // reloads the help center; other error codes are ignored.
                when (errorCode) {
                    WebViewClient.ERROR_TIMEOUT -> DialogHelper.showConnectionErrorDialog(parentFragmentManager) {
                        binding.webView.loadUrl("https://www.members.example/member/zendeskhelp/helpcenter?device=app")
                    }

                    WebViewClient.ERROR_CONNECT -> DialogHelper.showConnectionErrorDialog(parentFragmentManager) {
                        binding.webView.loadUrl("https://www.members.example/member/zendeskhelp/helpcenter?device=app")
                    }

                    WebViewClient.ERROR_HOST_LOOKUP -> DialogHelper.showConnectionErrorDialog(parentFragmentManager) {
                        binding.webView.loadUrl("https://www.members.example/member/zendeskhelp/helpcenter?device=app")
                    }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {

                AnalyticsTracker.trackUrl(urlNewString)
                Log.e("link", urlNewString)
                // Reloads survey links with device=app added: ...formersurveys?id=5 becomes
                // ...formersurveys?id=5&device=app, and ...formersurveys becomes
                // ...formersurveys?device=app.
                if (urlNewString.contains("formersurveys")) {
                    Log.e("formersurveys", urlNewString)
                    binding.webView?.stopLoading()
                    binding.webView?.loadUrl(urlNewString + (if (urlNewString.contains('?')) "&" else "?") + "device=app")
                }
                Analytics.log(0, "__WEB URL__PageRedirecting$urlNewString")

                // SSO URLs are left out here because the SSO login URL itself contains
                // member/dashboard in its redirect parameter.
                if (urlNewString.contains("member/dashboard") && !urlNewString.contains("sso")) {
                    // When the flag is set, this dashboard page is the redirect after the SSO
                    // login, so the help center is loaded in its place.
                    if (redirectingToDashboard) {
                        redirectingToDashboard = false
                        binding.webView?.stopLoading()
                        binding.webView?.loadUrl("https://www.members.example/member/zendeskhelp/helpcenter?device=app")
                    } else {
                        Analytics.log(0, "__Scenario : __RedirectingToDashboard")
                        // Casts the host activity to MainActivity, which throws if the fragment is
                        // hosted elsewhere.
                        activity?.let {
                            (it as MainActivity).showDashboardTab()
                        }
                    }
                }
                // Session timeout, a non-SSO login page or the site's start page: sign in again with a refreshed token
                else if ((urlNewString.contains("session_timeout") || (urlNewString.contains("/login") && !urlNewString.contains(
                        "sso"
                    ))) || urlNewString.lowercase() == "https://www.members.example/".lowercase() || urlNewString == "https://www.members.example/".lowercase() + AppConfig.instance.getLocale()
                        ?.lowercase()
                ) {
                    // During logout, login and start pages are expected, so no re-login is
                    // started.
                    if (!isLoggingOut) {
                        redirectingToDashboard = true
                        binding.webView?.stopLoading()
                        LoadingOverlay.show(true, binding.loadingLayout, null, this@HelpCenterFragment)
                        // The refreshed token comes back through the getRefreshTokenResult
                        // observer in observeViewModel.
                        viewModel.refreshToken(AppConfig.instance.token?.refreshToken)

                    }
                } else {
                    // Any other page keeps loading behind the overlay, hidden again in onPageFinished
                    LoadingOverlay.show(true, binding.loadingLayout, null, this@HelpCenterFragment)
                    return false
                }

                return false

            }

        })


        // Cleared before the first load so overlay hiding and re-login work for a new view.
        isLoggingOut = false
        binding.webView.loadUrl("https://www.members.example/member/zendeskhelp/helpcenter?device=app")
        webLoaded = true
    }


    /**
     * Shows the overlay before anything loads and applies the WebView settings from
     * LoadingOverlay; onPageFinished hides the overlay again.
     */
    private fun setupWebView() {
        LoadingOverlay.show(true, binding.loadingLayout, null, this)
        LoadingOverlay.configureWebView(binding.webView)
        setupFileChooser()
    }

    private fun setupFileChooser() {
        binding.webView.setWebChromeClient(object : WebChromeClient() {

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                if (this@HelpCenterFragment.filePathCallback != null) {
                    this@HelpCenterFragment.filePathCallback?.onReceiveValue(null)
                }
                this@HelpCenterFragment.filePathCallback = null
                this@HelpCenterFragment.filePathCallback = filePathCallback
                val intent = fileChooserParams!!.createIntent()
                return try {
                    startActivityForResult(intent, 100)
                    true
                } catch (e: ActivityNotFoundException) {
                    this@HelpCenterFragment.filePathCallback = null
                    Toast.makeText(requireContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show()
                    false
                }
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                if (isHelpCenterOrigin(request.origin)) {
                    request.grant(request.resources);
                } else {
                    request.deny();
                }
            }
        })
    }

    private fun isHelpCenterOrigin(origin: Uri?): Boolean {
        val host = origin?.host?.lowercase(Locale.ROOT) ?: return false
        if (origin.scheme?.lowercase(Locale.ROOT) != "https") return false
        return host == "www.members.example" || host == "membersupport.zendesk.com"
    }

    private var lastUrl: String = ""

    /**
     * Other request codes are ignored, and a result with no pending callback is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 100) {
            if (filePathCallback == null) {
                return
            }
            print("result code = $resultCode")
            // parseResult yields null when the picker was cancelled, which tells the page that no
            // file was chosen.
            val results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
            if (filePathCallback != null) {
                filePathCallback?.onReceiveValue(results)
            }
            // Cleared so onShowFileChooser does not answer this callback a second time.
            filePathCallback = null
        }
    }

    private fun observeViewModel() {
        // When this LiveData emits true and a token is stored, the user sees a toast and the app
        // logs out through MainActivity; false does nothing.
        viewModel.loading.observe(viewLifecycleOwner) {
            callIfTrue({
                if (AppConfig.instance.token != null) {
                    context?.let {
                        Toast.makeText(it, "Web Session Timed Out", Toast.LENGTH_LONG).show()
                    }
                    activity?.let {
                        (it as MainActivity).logoutAndRestart()
                    }
                }
            }, it)
        }
        // Builds the SSO URL from the new access token, the locale in lowercase, the session id
        // and a dashboard redirect, then stores both tokens and saves the config; if no token is
        // stored, only the load happens.
        viewModel.getRefreshTokenResult().observe(viewLifecycleOwner) { tokenData ->
            binding.webView?.loadUrl("https://www.members.example/login/sso?token=${tokenData.accessToken}&locale=${AppConfig.instance.getLocale()?.lowercase(Locale.getDefault())}&sessionId=${AppConfig.instance.getSessionId()}&redirect=member/dashboard&device=app")
            AppConfig.instance.token?.accessToken = tokenData.accessToken
            AppConfig.instance.token?.refreshToken = tokenData.refreshToken
            AppConfig.instance.save(requireContext())
        }
    }

    /**
     * The BehaviorSubject replays the latest value to each new subscriber, so a subscriber added
     * right after setValue receives that value at once.
     */
    class ObservableState<T : Any>(private val initialValue: T) {

        private var value: T = initialValue
        private val subject: BehaviorSubject<T> = BehaviorSubject.createDefault(initialValue)

        fun setValue(value: T) {
            this.value = value
            subject.onNext(value)
        }

        fun getSubject(): BehaviorSubject<T> {
            return subject
        }


    }

    /**
     * Does nothing when no binding exists, for example before the view is created or after it is
     * destroyed.
     */
    fun showLoading() {
        if (hasBinding())
            LoadingOverlay.show(
                true,
                binding.loadingLayout,
                null,
                this,
                true
            )
    }

    /**
     * Set by logout and cleared in onViewCreated; while it is true, onPageFinished keeps the
     * overlay up and shouldOverrideUrlLoading starts no re-login.
     */
    var isLoggingOut = false
    // The subscription of the latest logout call; disposed when its closure runs or logout is called again.
    private var logoutSubscription: Disposable? = null

    @SuppressLint("CheckResult")
    fun logout(closure: () -> Unit) {
        isLoggingOut = true
        LoadingOverlay.show(true, binding.loadingLayout, null, this)

        // Without a WebView there is no logout page to wait for, so the closure runs at once.
        if (binding.webView != null)
            binding.webView.loadUrl("https://www.members.example/logout?device=app")
        else
            closure()

        // Reset to false first so the closure runs only after a later true, set when a start,
        // login or logout page begins, and only once.
        loggedOutState.setValue(false)
        // The subject replays the false that was just set, which callIfTrue ignores; the next true
        // disposes the subscription before the closure runs.
        logoutSubscription?.dispose()
        logoutSubscription = loggedOutState.getSubject().subscribe {
            callIfTrue({ logoutSubscription?.dispose(); closure() }, it)
        }
    }

    /**
     * Runs the closure only when condition is true, which lets a Boolean emission decide whether
     * an action happens.
     */
    private fun callIfTrue(closure: () -> Unit, condition: Boolean) {
        if (condition)
            closure()
    }

    /**
     * A function object passed to the base class, which calls it to inflate FragmentWebBinding for
     * this fragment's view.
     */
    object WebBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentWebBinding {

        override fun invoke(
            inflater: LayoutInflater,
            container: ViewGroup?,
            attachToParent: Boolean
        ): FragmentWebBinding = FragmentWebBinding.inflate(inflater, container, attachToParent)

    }

}

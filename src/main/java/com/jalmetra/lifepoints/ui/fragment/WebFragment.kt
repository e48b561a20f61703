/*
 * Hosts a WebView that shows the URL passed in as the "content" argument and steers the user by
 * watching where the page goes. The WebViewClient set up in onViewCreated sends social links to
 * outside apps, switches the activity to its dashboard tab, and treats landing on the site root or
 * a login page as a dead web session. A dead session triggers a token refresh, and the view-model
 * observer answers it by loading an SSO login. The flags loggingOut and redirectingToDashboard are
 * shared by these callbacks and logout, while loggedOutState ties finished page loads to a waiting
 * logout closure. The chrome client and onActivityResult together pass picked files back to the
 * page.
 */
package com.jalmetra.lifepoints.ui.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.jalmetra.lifepoints.databinding.FragmentWebBinding
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.viewmodel.WebFragmentUIViewModel

import core.AnalyticsTracker
import core.AppConfig
import helper.Analytics
import utils.LoadingOverlay

import java.util.Locale

class WebFragment(model: WebFragmentUIViewModel? = null) : Hilt_WebFragment<FragmentWebBinding, WebFragmentUIViewModel>(FragmentWebBinding::inflate, WebFragmentUIViewModel::class.java, model) {


    companion object {
        /**
         * Stores the URL under the "content" key, which loadContentUrl and onViewCreated read with
         * requireArguments, so a WebFragment built without this factory throws there.
         */
        fun newInstance(content: String): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            fragment.arguments = bundle
            return fragment
        }
    }

    /** Holds the latest value and re-emits every change to its subscribers. */
    class StateHolder<T : Any>(
        private val initial: T,
    ) {
        var currentValue: T = initial
        /**
         * A BehaviorSubject replays its latest value, so a new subscriber at once receives
         * whatever was set last.
         */
        private val flow: io.reactivex.rxjava3.subjects.BehaviorSubject<T> = io.reactivex.rxjava3.subjects.BehaviorSubject.createDefault(initial)

        /**
         * Only this setter emits; assigning currentValue directly changes it without notifying
         * subscribers.
         */
        fun setValue(value: T) {
            currentValue = value
            flow.onNext(value)
        }

        fun getFlow() = flow
    }

    /**
     * Stays true from logout until the view is next created, and while set it keeps the overlay up
     * after pages finish and blocks the session-refresh path.
     */
    private var loggingOut = false
    /**
     * The page's pending file-picker callback, held between onShowFileChooser and
     * onActivityResult.
     */
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set when a session refresh starts, so that the dashboard redirect after the SSO login
     * reloads the content URL instead of switching tabs.
     */
    private var redirectingToDashboard = false

    private val loggedOutState = StateHolder(initial = false)
    private var logoutSubscription: io.reactivex.rxjava3.disposables.Disposable? = null

    var currentUrl: String = ""

    /**
     * Tries a fixed page URI in an app that handles it, and if startActivity throws, opens the
     * given URL instead.
     */
    fun openFacebook(url: String) {
        Log.e("fburl", url)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/123456789012345")))
        } catch (e: Exception) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * The "_u" profile link is tried first, and any exception, such as no activity to handle it,
     * falls back to the page URL.
     */
    fun openInstagram(url: String) {
        try {
            val uri: Uri = Uri.parse("http://instagram.com/_u/survey_site")
            val instagramIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(instagramIntent)
        } catch (e: java.lang.Exception) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * Both branches record the "content" argument in currentUrl and load it.
     */
    fun loadContentUrl() {
        if (requireArguments().getString("content")!!
                .contains("facebook") || requireArguments().getString("content")!!
                .contains("twitter") || requireArguments().getString("content")!!
                .contains("instagram")
        ) {
            currentUrl = requireArguments().getString("content")!!
            binding.webView?.loadUrl(currentUrl)
        } else {
            currentUrl = requireArguments().getString("content").toString()
            binding.webView?.loadUrl(currentUrl)
        }
    }

    // Request code 100 is the file chooser opened by the chrome client.
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100) {
            // A result with no waiting callback is dropped.
            if (fileChooserCallback == null) return
            print("result code = $resultCode")
            // parseResult turns the result code and intent into the chosen URIs, or null when the
            // pick was cancelled.
            val results = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
            fileChooserCallback?.onReceiveValue(results)
            // Cleared so the same callback is never answered twice.
            fileChooserCallback = null
        }
    }

    @SuppressLint("CheckResult")
    fun logout(closure: () -> Unit) {
        loggingOut = true

        // The overlay stays up through the logout load because onPageFinished does not hide it
        // while loggingOut is true.
        LoadingOverlay.show(true, binding.loadingOverlay, null, this)
        binding.webView.loadUrl("https://www.survey-site.example/logout?device=app")

        // Reset before subscribing, because the subject replays its last value, so a true left
        // from an earlier page would fire the closure at once.
        loggedOutState.setValue(false)

        // Runs the closure once, the first time a page reports the user as logged out; a later
        // call replaces the earlier closure.
        logoutSubscription?.dispose()
        logoutSubscription = loggedOutState.getFlow().subscribe {
            if (it) {
                logoutSubscription?.dispose()
                closure()
            }
        }
    }

    fun observeViewModel() {
        if (hasViewModel()) {
            viewModel.apply {
                refreshing.observe(viewLifecycleOwner) {
                    // A refresh reported while a token still exists means the web session could
                    // not be renewed, so the app logs out and restarts.
                    if (it && AppConfig.instance.token != null) {
                        context?.let {
                            Toast.makeText(it, "Web Session Timed Out", Toast.LENGTH_LONG).show()
                        }
                        (activity as MainActivity?)?.logoutAndRestart()
                    }
                }
                refreshTokenResult.observe(viewLifecycleOwner) {
                    // The SSO login carries the new access token and asks to land on
                    // member/dashboard, which shouldOverrideUrlLoading catches to reload the
                    // content URL.
                    binding.webView?.loadUrl("https://www.survey-site.example/login/sso?token=${it.accessToken}&locale=${AppConfig.instance.locale?.lowercase(Locale.getDefault())}&sessionId=${AppConfig.instance.sessionId}&redirect=member/dashboard&device=app")
                    AppConfig.instance.token?.accessToken = it.accessToken
                    AppConfig.instance.token?.refreshToken = it.refreshToken
                    // The refreshed tokens are copied into the shared config and persisted, so
                    // later refreshes use the new refresh token.
                    AppConfig.instance.save(requireContext())
                }
            }
        }
    }

    fun setupWebView() {
        LoadingOverlay.show(true, binding.loadingOverlay, null, this@WebFragment)
        LoadingOverlay.configureWebView(binding.webView)
        setupChromeClient()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before the first load, so a refresh started by that load has
        // somewhere to deliver its result.
        observeViewModel()
        setupWebView()

        Analytics.log(0, "__Screen Name : __${this::class.java.simpleName} ${requireArguments().getString("content")}")

        binding.webView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                Analytics.log(0, "__WEB URL__PageStarted$url")
            }

            override fun onPageFinished(view: WebView, url: String) {
                // The overlay stays shown during logout until the closure runs.
                if (!loggingOut) {
                    LoadingOverlay.show(false, binding.loadingOverlay, null, this@WebFragment)
                }
                Analytics.log(0, "__WEB URL__PageFinished$url")
                if (!loggingOut) {
                    LoadingOverlay.show(false, binding.loadingOverlay, null, this@WebFragment)
                }

                // The site root, its locale path, any login page or a logout URL counts as logged
                // out. That fires a waiting logout closure, and with none waiting it only updates
                // the holder.
                if (url == "https://www.survey-site.example/" || url == "https://www.survey-site.example/${AppConfig.instance.locale}" || url.contains(
                        "/login"
                    ) || url.contains("logout")
                ) {
                    loggedOutState.setValue(true)
                }
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                // Each link is matched by substring anywhere in the URL, checked in this order, so
                // a URL containing both "facebook" and "twitter" goes to openFacebook.
                if (urlNewString.contains("facebook") || urlNewString.contains("instagram") || urlNewString.contains(
                        "twitter"
                    )
                ) {
                    // Social links are opened outside the web view.
                    if (urlNewString.contains("facebook")) {
                        if (activity != null) {
                            openFacebook(urlNewString)
                        }
                    } else if (urlNewString.contains("instagram")) {
                        openInstagram(urlNewString)
                    } else if (urlNewString.contains("twitter")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString))
                        startActivity(intent)
                    }
                    AppConfig.instance.setOpenedExternally(true)
                    // Returning true cancels the load in the WebView, since the link was handed to
                    // another app.
                    return true
                } else {
                    AnalyticsTracker.track(urlNewString)
                    Analytics.log(0, "__WEB URL__PageRedirecting$urlNewString")
                    // URLs containing "sso" are skipped here, so the SSO login URL, which names
                    // member/dashboard as its redirect target, is not caught before it loads.
                    if (urlNewString.contains("member/dashboard") && !urlNewString.contains("sso")) {
                        if (redirectingToDashboard) {
                            redirectingToDashboard = false
                            binding.webView?.stopLoading()
                            // Refresh trace: session_timeout starts refreshToken, the result loads
                            // the SSO URL, the server then redirects to member/dashboard, and this
                            // branch clears the flag and reloads the original content.
                            loadContentUrl()
                        } else {
                            Analytics.log(0, "__Scenario : __RedirectingToDashboard")
                            if (activity != null){
                                (activity as MainActivity).showDashboardTab()
                            }
                        }
                    } else if (urlNewString.contains("session_timeout") ||
                        (urlNewString.contains("/login") && !(urlNewString.contains("sso"))) ||
                        urlNewString == "https://www.survey-site.example/" ||
                        urlNewString == "https://www.survey-site.example/${AppConfig.instance.locale}"
                    ) {
                        // The web session ended: refresh the token and log in again via SSO.
                        if (!loggingOut) {
                            // Skipped during logout, because reaching the root or login page then
                            // is the expected result rather than an expired session.
                            redirectingToDashboard = true
                            binding.webView?.stopLoading()
                            LoadingOverlay.show(
                                true, binding.loadingOverlay, null, this@WebFragment
                            )
                            // The result comes back through refreshTokenResult, or through
                            // refreshing if the refresh fails.
                            viewModel.refreshToken(AppConfig.instance.token?.refreshToken)
                        }
                    } else {
                        // Any other in-site navigation shows the overlay until onPageFinished
                        // hides it.
                        LoadingOverlay.show(
                            true, binding.loadingOverlay, null, this@WebFragment
                        )
                    }

                    // Returning false lets the WebView load the URL itself.
                    return false
                }
            }
        }
        // A new view begins outside logout, so the flag left by an earlier logout does not carry
        // over.
        loggingOut = false
        loadContentUrl()
    }

    fun setupChromeClient() {
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Any earlier callback is answered with null first, so no pending chooser request
                // is left unanswered.
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = null
                fileChooserCallback = filePathCallback
                val intent = fileChooserParams!!.createIntent()
                try {
                    // Request code 100 matches the check in onActivityResult.
                    startActivityForResult(intent, 100)
                } catch (e: ActivityNotFoundException) {
                    fileChooserCallback = null
                    Toast.makeText(requireContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG)
                        .show()
                    // Returning false tells the WebView no chooser was shown, and the stored
                    // callback has already been cleared.
                    return false
                }
                return true
            }

            // Every requested resource is granted, but only to https origins whose host is one of
            // the two listed; other origins are denied.
            override fun onPermissionRequest(request: PermissionRequest) {
                // Granted only to https pages of the app's own sites that this page shows; all
                // other origins are denied.
                if (request.origin.scheme == "https" && request.origin.host in listOf("www.survey-site.example", "www.rewards-site.example")) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }
        }
    }


}

/*
 * Hosts a WebView that loads the page named by the "url" Intent extra and closes itself when
 * navigation reaches certain pages. onCreate sets the content view and then calls setUpWebView,
 * which installs a WebViewClient and starts the load. shouldOverrideUrlLoading checks every
 * navigation URL against the finish, landing, dashboard, FAQ, timeout, login and registration
 * patterns, sets AppConfig.instance.webSessionDone and a result code, and finishes the Activity.
 * None of these checks returns early, so a URL can match several blocks, and the loader is still
 * shown after finish has been called.
 */
package com.jalmetra.lifepoints.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.jalmetra.lifepoints.databinding.FragmentWebBinding
import core.AppConfig
import utils.LoadingOverlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import helper.Analytics

/**
 * WebActivity — standalone WebView screen hosted in its own Activity container.
 *
 * Loads an initial URL provided via the "url" Intent extra into a [WebView]
 * and intercepts navigation to specific URLs to detect session completion,
 * navigation to the dashboard, login and registration pages.
 */
class WebActivity : AppCompatActivity() {

    /**
     * NONE thread-safety is enough here because the binding is first read on the main thread in
     * onCreate, before setUpWebView touches binding.webView.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentWebBinding.inflate(layoutInflater) }


    private fun setUpWebView() {
        LoadingOverlay.configureWebView(binding.webView)
        binding.webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                // The profiler and hub finish pages end the session; they are matched anywhere in
                // the URL.
                if (urlNewString.contains("first-profiler/finish") || urlNewString.contains("sshub/finish")) {
                    AppConfig.instance.webSessionDone = true
                    setResult(RESULT_OK)
                    finish()
                }
                // The landing page, at the root or under the language path, returns RESULT_OK; the
                // session-timeout block below checks the same two URLs and also sets
                // webSessionDone.
                if (urlNewString == "https://www.surveyhub.example/" || urlNewString == "https://www.surveyhub.example/${AppConfig.instance.languageCode}") {
                    setResult(RESULT_OK)
                    finish()
                }

                // The exact dashboard URL already contains "member/dashboard", so every dashboard
                // URL takes this branch.
                if (urlNewString == "https://www.surveyhub.example/member/dashboard?device=app" || urlNewString.contains("member/dashboard")) {
                    Analytics.log(0, "__Scenario : __RedirectingToDashboard")
                    AppConfig.instance.webSessionDone = true
                    setResult(RESULT_OK)
                    finish()
                }

                // Hand the FAQ request back to the caller with result code 887 after a short delay.
                if (urlNewString.contains("Support/Faq")) {
                    // The method still returns false, so the WebView starts loading the FAQ page
                    // during the 500 ms wait, and result code 887 is set only after it.
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(500)
                        setResult(887)
                        finish()
                    }
                }

                if (urlNewString.contains("session_timeout") || urlNewString.contains(
                        "/login"
                    ) || urlNewString == "https://www.surveyhub.example/" || urlNewString == "https://www.surveyhub.example/${AppConfig.instance.languageCode}"
                ) {
                    AppConfig.instance.webSessionDone = true
                    setResult(RESULT_OK)
                    finish()
                }

                // Registration pages open the Register screen and close this one, so back from
                // Register does not return here.
                if (urlNewString.contains("registration")) {
                    val intent = Intent(this@WebActivity, Register::class.java)
                    startActivity(intent)
                    setResult(RESULT_OK)
                    finish()
                }

                val isConnected = LoadingOverlay.isNetworkAvailable(this@WebActivity)
                // When offline, the screen finishes without calling setResult, so the caller gets
                // a code set earlier in this call, or RESULT_CANCELED if there was none.
                if (!isConnected) {
                    AppConfig.instance.webSessionDone = true
                    finish()
                }
                LoadingOverlay.show(true, binding.loadingView, this@WebActivity)

                // Returning false lets the WebView load the URL itself, including after one of the
                // blocks above has called finish.
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                LoadingOverlay.show(false, binding.loadingView, this@WebActivity)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                Analytics.log(0, "__WEB URL__PageStarted" + url)
            }
        }
        // Without a "url" extra nothing is loaded and the WebView stays blank.
        intent.getStringExtra("url")?.let { url -> binding.webView.loadUrl(url) }
    }

    override fun onBackPressed() {
        // Back always marks the web session done. The result is set before the default handling
        // finishes the screen, so the caller receives it.
        AppConfig.instance.webSessionDone = true
        setResult(RESULT_OK)
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.log(0, "__Screen Name : __${WebActivity::class.java.simpleName}")
        setUpWebView()
    }
}

/*
 * Shows one web page in a WebView inside the fragment's own layout. The page comes from pageUrl,
 * which subclasses can override. The view binding is set in onCreateView, and onViewCreated then
 * configures the WebView and loads the page.
 */
package bm

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.jalmetra.lifepoints.databinding.FragmentWebBinding

/** A web page shown over the main screen's tabs; the page's URL comes in the "url" argument. */
open class WebUrlFragment : Fragment() {
    lateinit var binding: FragmentWebBinding
        /**
         * Set only in onCreateView; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        private set

    /** The page to load; subclasses name their own. */
    protected open fun pageUrl(): String? = arguments?.getString(ARG_URL)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.visibility = View.GONE
        binding.webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        binding.webView.webViewClient = WebViewClient()
        // With no URL the view stays empty.
        pageUrl()?.let { binding.webView.loadUrl(it) }
    }

    /** Drops the web session (its cookies), then runs [closure]. */
    fun logout(closure: () -> Unit) {
        // CookieManager is app-wide, so this clears the cookies of every WebView in the app, not
        // just this page's.
        CookieManager.getInstance().removeAllCookies(null)
        closure()
    }

    companion object {
        const val ARG_URL = "url"

        fun newInstance(url: String) = WebUrlFragment().apply { arguments = Bundle().apply { putString(ARG_URL, url) } }
    }
}

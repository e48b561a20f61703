/*
 * Shows one panel-site page in a WebView without letting the WebView fetch it. The address comes
 * from the ExternalWebPage argument and goes to the view model's channel as a LoadPage request.
 * Each emitted state sets the loading overlay, then renders the HTML or opens an error dialog.
 */
package kl

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import bm.WebUrlFragment
import com.jalmetra.lifepoints.core.network.ApiSettings
import com.jalmetra.lifepoints.features.webViewer.domain.model.ExternalWebPage
import com.jalmetra.lifepoints.features.webViewer.ui.viewmodel.WebViewerViewModel
import dialog.DialogHelper
import errorcodes.ErrorCodes
import ml.WebViewerRequest
import ml.WebViewerState
import utils.LoadingOverlay

/**
 * One of the panel site's pages (community, help center, privacy and terms pages) in the LifePoints system. The page
 * is fetched through [WebViewerViewModel]; the WebView shows its content, or a dialog tells why it could not be had.
 */
open class ExternalWebPageFragment : WebUrlFragment() {
    private lateinit var viewModel: WebViewerViewModel

    /** The address of the page this fragment shows. */
    protected open fun externalUrl(): String? = arguments?.getParcelable<ExternalWebPage>(ARG_PAGE)?.let { urlOf(it) }

    /** The view model fetches the page; the WebView loads nothing by itself. */
    override fun pageUrl(): String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an address, from no argument or a subclass returning null, the view neither
        // observes nor loads anything.
        val url = externalUrl() ?: return
        // Built by the activity's (Hilt) factory, but kept in this fragment's store: each page has its own.
        viewModel = ViewModelProvider(viewModelStore, requireActivity().defaultViewModelProviderFactory, defaultViewModelCreationExtras)
            .get(WebViewerViewModel::class.java)
        viewModel.state.observe(viewLifecycleOwner) { show(it, url) }
        // Loads only when the view model holds no state yet. A recreated view that finds a state
        // gets it replayed by the observer instead of fetching again.
        if (viewModel.state.value == null) load(url)
    }

    private fun load(url: String) {
        viewModel.requestChannel.trySend(WebViewerRequest.LoadPage(url))
    }

    private fun show(state: WebViewerState, url: String) {
        // The overlay is visible only for Loading; every other state hides it before its own
        // handling.
        LoadingOverlay.show(state == WebViewerState.Loading, binding.loadingOverlay, null, this)
        when (state) {
            WebViewerState.Loading -> Unit
            is WebViewerState.Content -> binding.webView.loadDataWithBaseURL(url, state.data, "text/html", "utf-8", url)
            // Network and unknown errors offer a retry that resends the same address. A server
            // error only shows its message with the server-down code.
            WebViewerState.Error.Network -> DialogHelper.showConnectionErrorDialog(parentFragmentManager) { load(url) }
            is WebViewerState.Error.Server ->
                DialogHelper.dialog(parentFragmentManager, null, ErrorCodes.ErrorCode.ERR_SERVER_DOWN.value, text = state.message)
            WebViewerState.Error.Unknown -> DialogHelper.showRetry(parentFragmentManager) { load(url) }
        }
    }

    companion object {
        private const val ARG_PAGE = "page"

        /** The page's address on the panel site, which the content server (ApiSettings.baseUrl) serves. */
        fun urlOf(page: ExternalWebPage): String = siteUrl(
            when (page) {
                ExternalWebPage.COMMUNITY -> "community"
                ExternalWebPage.HELP_CENTER -> "help"
                ExternalWebPage.DATA_USAGE -> "data-usage"
                ExternalWebPage.PANEL_PRIVACY -> "privacy"
                ExternalWebPage.TERMS_CONDITIONS -> "terms-of-service"
                ExternalWebPage.REWARDS_TERMS -> "terms-rewards"
            }
        )

        /**
         * Nothing is inserted between the base and "site/", so the base must end with a slash.
         * With base B, TERMS_CONDITIONS gives B + "site/terms-of-service?device=app".
         */
        fun siteUrl(path: String): String = ApiSettings.baseUrl + "site/" + path + "?device=app"

        fun newInstance(page: ExternalWebPage) =
            ExternalWebPageFragment().apply { arguments = Bundle().apply { putParcelable(ARG_PAGE, page) } }
    }
}

/*
 * Requests sent to the web viewer's channel; LoadPage carries the address to fetch.
 */
package ml

/** What the web viewer is asked to do. */
sealed class WebViewerRequest {
    data class LoadPage(val url: String) : WebViewerRequest()
}

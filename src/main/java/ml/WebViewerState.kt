/*
 * States the web page fragment renders. Nesting the errors lets Server carry an optional message
 * while Network and Unknown carry none.
 */
package ml

/** The web viewer's page: loading, its content (the page's HTML), or why it could not be had. */
sealed class WebViewerState {
    object Loading : WebViewerState()

    data class Content(val data: String) : WebViewerState()

    sealed class Error : WebViewerState() {
        data class Server(val message: String?) : Error()
        object Network : Error()
        object Unknown : Error()
    }
}

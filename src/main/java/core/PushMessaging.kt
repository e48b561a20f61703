/*
 * Keeps push setup as shared state in the companion. tokenSource is set from outside, and
 * initialize or attach turn ready on only when a source is present. fetchToken then hands each
 * request to that source. Errors, whether from a not-ready state or from the source, go first to
 * the handler installed by setErrorHandler and then to the caller's fail callback.
 */
package core

import android.app.Activity

/** Hands out the device's push token (Firebase messaging in the product; see stubs/push for the stand-in). */
fun interface PushTokenSource {
    fun fetch(onToken: (String) -> Unit, onError: (Exception) -> Unit)
}

/**
 * The start-up and push-token helper: it is ready once a [PushTokenSource] is set and initialized, and hands
 * the push token to the callers that register the device. The start (DI layer) sets [tokenSource].
 */
class PushMessaging private constructor() {
    companion object {
        @Volatile
        var tokenSource: PushTokenSource? = null

        @Volatile
        private var ready = false
        private var listener: (() -> Unit)? = null
        private var errorHandler: ((Exception) -> Unit)? = null

        val instance: Companion get() = this

        fun initialize() {
            // Evaluated only here, so setting tokenSource later leaves ready false until
            // initialize or attach runs again.
            ready = tokenSource != null
        }

        /** Re-initializes when the main screen starts, and tells the listener. */
        fun attach(activity: Activity) {
            initialize()
            listener?.invoke()
        }

        fun setListener(listener: () -> Unit) {
            this.listener = listener
        }

        fun isReady(): Boolean = ready

        fun isAvailable(): Boolean = ready

        /** Errors of later token fetches go to [handler]; [tag] is told of each one by name. */
        fun setErrorHandler(tag: (String) -> Unit, handler: (Exception) -> Unit) {
            // tag receives the exception's toString, its class name and message, before handler
            // receives the exception itself.
            errorHandler = { e -> tag(e.toString()); handler(e) }
        }

        fun fetchToken(success: (String) -> Unit, fail: (Exception) -> Unit = {}) {
            val source = tokenSource
            // Fails synchronously, before any fetch, when not ready or when the source has since
            // been cleared.
            if (!ready || source == null) {
                val e = IllegalStateException("Push messaging is not initialized")
                errorHandler?.invoke(e)
                fail(e)
                return
            }
            // Successes go straight to the caller; errors pass through the stored handler first.
            source.fetch(success) { e -> errorHandler?.invoke(e); fail(e) }
        }

        fun check(onSuccess: (String) -> Unit, onError: (Exception) -> Unit = {}) = fetchToken(onSuccess, onError)

        fun requestToken(onToken: (String) -> Unit, onError: (Exception) -> Unit) = fetchToken(onToken, onError)

        fun shouldBlockRootedDevices(): Boolean = appstatus.MaintenanceGate.blocksRootedDevices()
    }
}

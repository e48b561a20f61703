/*
 * Wraps the callback calls of the shared NuDataSdk in suspend functions, which resume with true or
 * false, or with a value, instead of throwing. initialize sets the page and the mode before
 * starting the session, as NuDataSdk requires. showCaptcha loads the captcha and then moves its
 * view into the given container. pause and resume gate only the recording.
 */
package nudetect

import android.view.ViewGroup
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import nudata.NuDataCallback
import nudata.NuDataSdk

/** Coroutine face of the NuData session for the forgot-password and sign-up screens. */
class NuDetectManager @Inject constructor() {
    private val sdk = NuDataSdk.getInstance()

    suspend fun initialize(pageName: String, mode: Int): Boolean {
        sdk.setPageName(pageName)
        sdk.setMode(mode)
        // A null context keeps any context stored earlier; showCaptcha passes the container's
        // context anyway.
        return suspendCancellableCoroutine { continuation -> sdk.initialize(null, resumeWith(continuation)) }
    }

    /** The collected payload, or null when it cannot be had. */
    suspend fun getCaptchaToken(): String? = suspendCancellableCoroutine { continuation ->
        sdk.collectPayload(object : NuDataCallback<String> {
            override fun onSuccess(result: String?) = continuation.resume(result)
            // An uninitialized session gives null rather than an exception.
            override fun onError(e: Exception) = continuation.resume(null)
        })
    }

    suspend fun getPayload(): String? = getCaptchaToken()

    /** Puts the captcha for [token] into [container]; false when it could not be loaded. */
    suspend fun showCaptcha(token: String, container: ViewGroup): Boolean {
        val loaded = suspendCancellableCoroutine<Boolean> { continuation ->
            sdk.loadCaptcha(token, container.context, resumeWith(continuation))
        }
        val view = sdk.getCaptcha()?.getView()
        // Fails when loading failed or there is no view. Otherwise the view is first taken from
        // any earlier parent, since addView throws for a view that already has one.
        if (!loaded || view == null) return false
        (view.parent as? ViewGroup)?.removeView(view)
        // Anything already in the container, such as an older captcha, is removed.
        container.removeAllViews()
        container.addView(view)
        return true
    }

    /** Drops the captcha and starts the collected data over. */
    suspend fun reset() {
        sdk.clearCaptcha()
        // Empties the log but leaves initialized set, so collectPayload keeps working after a
        // reset.
        sdk.updatePayload(NuDataSdk.EMPTY_PAYLOAD)
    }

    suspend fun resetCaptcha() = reset()

    fun pause() = sdk.setPaused(true)

    fun resume() = sdk.setPaused(false)

    /** A callback that resumes [continuation] with whether the call succeeded. */
    private fun <T> resumeWith(continuation: CancellableContinuation<Boolean>) = object : NuDataCallback<T> {
        override fun onSuccess(result: T?) = continuation.resume(true)
        override fun onError(e: Exception) = continuation.resume(false)
    }
}

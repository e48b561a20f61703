/*
 * Keeps all state in one shared instance reached through getInstance. Settings go into the
 * InteractionLog. initialize must run before record, collectPayload or loadCaptcha do anything,
 * and it needs a page name set first. setPaused gates only record, so collectPayload still works
 * while paused. The captcha's context is the one kept by initialize, unless loadCaptcha is given
 * another.
 */
package nudata

import android.content.Context
import nudatastub.CaptchaPanel
import nudatastub.InteractionLog

/**
 * The app's one NuData session: its settings, the interactions recorded by [InteractionMonitor],
 * the payload sent with login and password requests, and the captcha the server asks for.
 * Login and ResetPassword name the same setters differently (session/device id, script/base URL,
 * updatePayload/updateData, loadCaptcha/showCaptcha).
 */
class NuDataSdk {
    private val log = InteractionLog()
    private var context: Context? = null
    private var pageName: String? = null
    private var initialized = false
    private var paused = false
    private var captcha: NuDataCaptcha? = null

    fun setSession(sessionId: String?) = log.setting("session", sessionId)

    fun setDeviceId(deviceId: String?) = setSession(deviceId)

    fun setClientId(clientId: String) = log.setting("clientId", clientId)

    fun setScriptUrl(url: String) = log.setting("scriptUrl", url)

    fun setBaseUrl(url: String) = setScriptUrl(url)

    fun setPageName(name: String) {
        pageName = name
        log.setting("page", name)
    }

    fun setMode(mode: Int) = log.setting("mode", mode)

    /** Starts a session for the page set with [setPageName]; [context] shows the captcha later. */
    fun initialize(context: Context?, callback: NuDataCallback<in Void>) {
        // A missing or empty page name fails at once and leaves the earlier session state,
        // including initialized, as it was.
        if (pageName.isNullOrEmpty()) {
            callback.onError(IllegalStateException("NuData page name not set"))
            return
        }
        // A null context keeps the one from an earlier initialize; otherwise the application
        // context is kept when there is one.
        if (context != null) this.context = context.applicationContext ?: context
        // Each initialize wipes what was recorded before.
        log.restart(EMPTY_PAYLOAD)
        initialized = true
        callback.onSuccess(null)
    }

    /** Records one interaction while a session runs and is not paused. */
    fun record(type: String, detail: String) {
        // Events before initialize or while paused are dropped, not queued.
        if (initialized && !paused) log.record(type, detail)
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /** Replaces the collected data with [payload] (Base64 JSON; "e30=" empties it). */
    fun updatePayload(payload: String) = log.restart(payload)

    fun updateData(payload: String) = updatePayload(payload)

    fun collectPayload(callback: NuDataCallback<in String>) {
        if (!initialized) {
            callback.onError(IllegalStateException("NuData not initialized"))
            return
        }
        callback.onSuccess(log.payload())
    }

    fun loadCaptcha(token: String?, callback: NuDataCallback<in Void>) = loadCaptcha(token, context, callback)

    fun loadCaptcha(token: String?, context: Context?, callback: NuDataCallback<in Void>) {
        // Every failure clears the previous captcha, so getCaptcha never returns an older one
        // after a failed load.
        if (token.isNullOrEmpty() || context == null || !initialized) {
            captcha = null
            callback.onError(IllegalStateException("No captcha to show"))
            return
        }
        // A solved captcha is written straight to the log, so it is recorded even while paused.
        captcha = NuDataCaptcha(CaptchaPanel(context, token) { log.record("captcha", "solved") })
        callback.onSuccess(null)
    }

    /**
     * Uses the context kept by initialize.
     */
    fun showCaptcha(token: String, callback: NuDataCallback<in Void>) = loadCaptcha(token, callback)

    fun getCaptcha(): NuDataCaptcha? = captcha

    fun clearCaptcha() {
        captcha = null
    }

    companion object {
        /**
         * Passed to the log's restart by initialize and by updatePayload callers to empty the
         * collected data.
         */
        const val EMPTY_PAYLOAD = "e30="
        /**
         * Created once with the class, so every caller shares one session.
         */
        private val instance = NuDataSdk()

        @JvmStatic
        fun getInstance(): NuDataSdk = instance
    }
}

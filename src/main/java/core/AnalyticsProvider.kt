/*
 * Holds one shared instance whose initialize attaches AppConfig to the context. When a panelist is
 * signed in, it also makes their id the tracker's user, which is what makes
 * AnalyticsTracker.isEnabled report true.
 */
package core

import android.content.Context

/**
 * Sets up tracking at the start: binds the app state to the app's preferences and tracks the panelist kept
 * signed in on the device (AnalyticsTracker's user).
 */
class AnalyticsProvider private constructor() {
    fun initialize(context: Context) {
        val config = AppConfig.instance.attach(context)
        if (config.isLoggedIn()) AnalyticsTracker.setUserId(config.panelistId)
    }

    companion object {
        private val instance = AnalyticsProvider()

        fun getInstance(): AnalyticsProvider = instance
    }
}

/*
 * All state lives in the companion, so it is shared by the whole process and lost when the process
 * ends. Every tracking call ends in track, which logs the name with a "__Track__" prefix. Ad
 * attribution takes two steps: trackAdEvent holds an event as pending, and commit promotes it;
 * only after that do isRegistered and affiliateUrl see it. With offer 12, affiliate 7 and token
 * abc, buildAffiliateUrl gives the aff_c path with offer_id=12&aff_id=7&aff_sub=abc, and a null
 * token drops aff_sub.
 */
package core

import android.content.Context
import android.net.Uri
import android.os.Bundle
import helper.Analytics

/**
 * Tracks screens, pages, actions and events, and keeps the registration and ad-attribution state
 * (user id, transaction id, the ad registration event). Tracking is handed on to the debug log;
 * no analytics service is part of this build.
 */
class AnalyticsTracker {
    /**
     * Screen names kept as readable strings; these values are what gets stored in screen.
     */
    enum class RegistrationScreen(val value: String) {
        PROFILE("profile"), PRIVACY_SETTINGS("privacy settings"), PANEL_PRIVACY("panel privacy"),
        TERMS_AND_CONDITIONS("terms and conditions"), REWARDS_TERMS("rewards terms"), LOG_OUT("log out"), REGISTER("register")
    }
    enum class Event { SIGN_IN, SURVEY_END, SURVEY_COMPLETE, FORGOT_PASSWORD }
    enum class Action { SIGN_IN }
    enum class EventType { SURVEY_START }

    /** An ad click that led to registration: the ad's token, offer and affiliate, and the user. */
    data class AdRegistrationEvent(
        val gclidToken: String?, val googleAdOfferId: String, val googleAdAffId: String, val googleAdOfferName: String,
        val googleAdAffName: String, val subId: String?, val countryCode: String, val language: String, val source: String
    )

    companion object {
        /**
         * Base of the affiliate and registration URLs built below.
         */
        private const val SITE = "https://www.survey-rewards.example/"

        /**
         * The user id set at startup or sign-in; isEnabled reports true once it is non-null.
         */
        private var userId: String? = null
        private var transactionId: String? = null
        private var adEvent: AdRegistrationEvent? = null
        private var pendingAdEvent: AdRegistrationEvent? = null
        /**
         * Set by the enum overloads of track and logEvent.
         */
        private var lastEvent: Enum<*>? = null
        /** The registration screen on show. */
        var screen: String? = null

        fun track(name: String) = Analytics.log(0, "__Track__$name")
        fun track(event: Enum<*>) { lastEvent = event; track(event.name) }
        /**
         * Logs the event name followed by the bundle's string form.
         */
        fun logEvent(event: Enum<*>, params: Bundle) { lastEvent = event; track("${event.name} $params") }
        /**
         * Drops the query, so a path ending in "offers?id=9" is tracked as ending in "offers".
         */
        fun trackUrl(url: String) = track(url.substringBefore("?"))
        private var referrer: String? = null
        /**
         * Keeps the referrer for pendingAdData, which returns it only while it contains "gclid" or
         * "fb4a".
         */
        fun trackReferrer(referrer: String) { this.referrer = referrer; track("referrer $referrer") }
        /** The install referrer with ad data still to attribute at registration. */
        fun pendingAdData(context: Context): String? = referrer?.takeIf { it.contains("gclid") || it.contains("fb4a") }
        fun getTransactionId(context: Context): String? = transactionId

        fun setUserId(id: String?) { userId = id }
        fun getUserId(): String? = userId
        /** Tracking is on once a user is known. */
        fun isEnabled(): Boolean? = userId != null

        // ---- ad attribution and registration ----
        fun isRegistered(): Boolean = adEvent != null
        /**
         * A later trackAdEvent before commit replaces the pending event, and commit with nothing
         * pending keeps the event already committed.
         */
        fun trackAdEvent(event: AdRegistrationEvent) { pendingAdEvent = event }
        fun commit() { pendingAdEvent?.let { adEvent = it } }
        /** The affiliate click URL for an ad offer. */
        fun buildAffiliateUrl(offerId: String, affId: String, tokenId: String?): String =
            Uri.parse(SITE + "aff_c").buildUpon().appendQueryParameter("offer_id", offerId)
                .appendQueryParameter("aff_id", affId).apply { tokenId?.let { appendQueryParameter("aff_sub", it) } }
                .build().toString()
        /**
         * Only logs the URL through track; no request is made here.
         */
        fun send(url: String) = track("send $url")
        /** The affiliate URL of the committed ad event, if any. */
        fun affiliateUrl(context: Context): String? = adEvent?.let { buildAffiliateUrl(it.googleAdOfferId, it.googleAdAffId, it.gclidToken) }
        /**
         * The id that getTransactionId returns and that buildRegistrationUrl falls back to.
         */
        fun saveTransactionId(id: String) { transactionId = id }
        /**
         * Adds device=app plus a transaction_id taken from txid or, if txid is null, from the
         * saved id; with both null the parameter is left out. For example, txid "T1" gives the
         * registration path with device=app&transaction_id=T1.
         */
        fun buildRegistrationUrl(txid: String?): String =
            Uri.parse(SITE + "registration").buildUpon().appendQueryParameter("device", "app")
                .apply { (txid ?: transactionId)?.let { appendQueryParameter("transaction_id", it) } }.build().toString()
    }
}

/*
 * Keeps login, locale, profile and screen state in one process-wide object, shared through the
 * single instance in the companion. Persistent values go through read and write. These use the
 * app's SharedPreferences once attach has bound them, or bind them lazily from the running
 * application. Every write also lands in an in-memory map that read falls back to. The text and
 * flag delegates turn each stored key into a property, and only the token is cached after its
 * first read. The screen and survey fields further down are plain fields that last only for the
 * running process.
 */
package core

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jalmetra.lifepoints.data.model.extToken.Token
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * App and session state that the screens read and write, kept in SharedPreferences ("app_config").
 * The screens reach it as AppConfig.instance (a static field from Java). Values are written
 * through on every set; save/persist also store the token, whose fields callers change in place.
 */
class AppConfig {

    /**
     * Null until the first attach; prefsOrNull binds it on demand.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Receives every write, so values still read back when no preferences could be bound, for
     * example off Android, where currentApplication returns null.
     */
    private val memory = HashMap<String, Any?>()
    /**
     * Weak, so holding the registered activity here never keeps it from being garbage-collected.
     */
    private var activity: WeakReference<Activity>? = null
    private var listener: WeakReference<Any>? = null

    /** Binds the store to the app's SharedPreferences; the values stored there become current. */
    fun attach(context: Context): AppConfig {
        // Only the first call binds, and later calls with any other context return at once.
        // Resetting the token cache makes the next token read load the stored JSON from the newly
        // bound preferences.
        if (prefs == null) {
            prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            cachedToken = null
            tokenRead = false
        }
        return this
    }

    /**
     * Lets callers that never passed a Context still reach the stored values, by asking
     * currentApplication for the running application.
     */
    private fun prefsOrNull(): SharedPreferences? {
        if (prefs == null) currentApplication()?.let { attach(it) }
        return prefs
    }

    /**
     * The stored value wins, and the memory map answers only when no preferences are bound or the
     * key is absent there. Text and flag properties call this on every access, so they see the
     * current stored value without any caching.
     */
    private fun read(key: String): Any? = prefsOrNull()?.all?.get(key) ?: memory[key]

    /**
     * Booleans keep their type so flag reads cast back to Boolean, and every other value is stored
     * as its toString text. A null removes the key, so a later read yields null, or false through
     * a flag property.
     */
    private fun write(key: String, value: Any?) {
        memory[key] = value
        prefsOrNull()?.edit()?.apply {
            when (value) {
                null -> remove(key)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value.toString())
            }
        }?.apply()
    }

    private fun text(key: String) = object : ReadWriteProperty<Any?, String?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = read(key) as String?
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) = write(key, value)
    }

    private fun flag(key: String) = object : ReadWriteProperty<Any?, Boolean> {
        // A missing key reads as false.
        override fun getValue(thisRef: Any?, property: KProperty<*>) = read(key) as Boolean? ?: false
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) = write(key, value)
    }

    // ---- token and session ----
    private var cachedToken: Token? = null
    /**
     * Kept apart from cachedToken so that an absent token is cached too: once read as null, it is
     * not looked up again until refreshSession or the first attach resets this flag.
     */
    private var tokenRead = false

    /** Access and refresh token; callers change its fields and then call save/persist. */
    var token: Token?
        get() {
            // Parses the stored JSON with Gson once and then returns the same object. Field
            // changes made by callers are therefore visible at once, but they are stored only when
            // save or persist writes them back.
            if (!tokenRead) {
                cachedToken = (read("token") as String?)?.let { Gson().fromJson(it, Token::class.java) }
                tokenRead = true
            }
            return cachedToken
        }
        set(value) {
            // Setting null empties the cache and removes the stored key; a new token is written as
            // Gson JSON.
            cachedToken = value
            tokenRead = true
            write("token", value?.let { Gson().toJson(it) })
        }

    fun getAccessToken(): String? = token?.accessToken
    /**
     * Serialized from the cached object, so it includes in-place changes not yet saved.
     */
    val jsonToken: String? get() = token?.let { Gson().toJson(it) }

    var lsId by text("lsId")
    /**
     * The property already owns the JVM setter name setLsId, so this function takes another JVM
     * name while Kotlin callers still write setLsId(...). The other JvmName pairs below follow the
     * same pattern.
     */
    @JvmName("lsIdSet") fun setLsId(value: String?) { lsId = value }
    var sessionId by text("sessionId")
    @JvmName("sessionIdValue") fun getSessionId(): String? = sessionId
    @JvmName("sessionIdSet") fun setSessionId(value: String?) { sessionId = value }
    /**
     * Read-only delegate; setUserId below writes the same key directly.
     */
    val userId by text("userId")
    /** The panelist's language-country code that the logins store with [setLanguage]: MainActivity's session check reads it. */
    fun panelistLanguage(): String? = language
    fun setUserId(value: String?) = write("userId", value)
    var userAgent by text("userAgent")
    @JvmName("userAgentValue") fun getUserAgent(): String? = userAgent
    @JvmName("userAgentSet") fun setUserAgent(value: String?) { userAgent = value }
    var deviceId by text("deviceId")
    @JvmName("deviceIdValue") fun getDeviceId(): String? = deviceId
    @JvmName("deviceIdSet") fun setDeviceId(value: String?) { deviceId = value }

    // ---- locale, language and country ----
    /** Locale as "language-country", for example "en-gb". */
    var locale by text("locale")
    @JvmName("localeValue") fun getLocale(): String? = locale
    @JvmName("localeSet") fun setLocale(value: String?) { locale = value }
    /**
     * Alias of locale: reading or writing it uses the same stored key.
     */
    var localeCode: String? get() = locale; set(value) { locale = value }
    @JvmName("localeCodeValue") fun getLocaleCode(): String? = locale
    /**
     * localePath, homePath and panelistPath all return the stored locale unchanged, for example
     * "en-gb".
     */
    fun localePath(): String? = locale
    val homePath: String? get() = locale
    val panelistPath: String? get() = locale
    var language by text("language")
    @JvmName("languageSet") fun setLanguage(value: String?) { language = value }
    val languageCode: String? get() = language
    @JvmName("languageCodeValue") fun getLanguageCode(): String? = language
    val code: String? get() = language
    val selectedLanguage: String? get() = language
    /**
     * Not stored: taken from the JVM default locale on each read, for example "en" on an English
     * device.
     */
    val deviceLanguage: String? get() = Locale.getDefault().language
    var acceptLanguage by text("acceptLanguage")
    /**
     * Read-only; setCountry writes the same countryCode key.
     */
    val countryCode by text("countryCode")
    fun setCountry(value: String?) = write("countryCode", value)
    var alternatePanels by text("alternatePanels")
    @JvmName("alternatePanelsSet") fun setAlternatePanels(value: String?) { alternatePanels = value }
    /** The locale kept for the next start (referral or deep link), and one not yet applied. */
    var storedLocale by text("storedLocale")
    fun setLocaleTag(value: String?) { storedLocale = value }
    fun setLocaleCandidate(value: String?) = write("localeCandidate", value)
    /**
     * The candidate takes priority over storedLocale. With a candidate of "fr-fr" and a stored
     * "en-gb", locale becomes "fr-fr". With neither set, locale is removed. The candidate itself
     * stays; clearDeepLinkData removes it.
     */
    fun applyStoredLocale(context: Context) {
        attach(context)
        locale = (read("localeCandidate") as String?) ?: storedLocale
    }

    // ---- login state ----
    var loggedIn by flag("loggedIn")
    fun isLoggedIn(): Boolean = loggedIn
    @JvmName("loggedInSet") fun setLoggedIn(value: Boolean) { loggedIn = value }
    /**
     * Inverted: setLoggedOut(true) stores loggedIn as false.
     */
    fun setLoggedOut(value: Boolean) { loggedIn = !value }
    /**
     * Derived rather than read: logged in only with a token present and a non-empty lsId, so a
     * token with lsId "" gives false.
     */
    fun updateLoginStatus(context: Context) { attach(context); loggedIn = token != null && !lsId.isNullOrEmpty() }
    /**
     * This and useLegacyRegistration return the same stored flag.
     */
    fun isRegistrationRequired(context: Context): Boolean = attach(context).legacyRegistration
    fun useLegacyRegistration(context: Context): Boolean = attach(context).legacyRegistration
    var legacyRegistration by flag("legacyRegistration")

    /**
     * Stored, so the request is remembered across restarts.
     */
    private var permissionsRequested by flag("permissionsRequested")
    fun hasRequestedPermissions(): Boolean = permissionsRequested
    fun markPermissionsRequested() { permissionsRequested = true }

    // ---- screen flags (this run only) ----
    var webSessionDone = false
    /**
     * Like the other fields in this block, a plain field: it lives through screen changes via the
     * shared instance but resets with a new process.
     */
    var isExternalOpened = false
    fun setOpenedExternally(value: Boolean) { isExternalOpened = value }
    var ssoPending = false
    var hasUnread = false
    /** Posted to make the dashboard and activity pages reload. */
    val reloadSignal = MutableLiveData(false)
    /**
     * The same LiveData object as reloadSignal, under another name.
     */
    val refreshSignal: MutableLiveData<Boolean> get() = reloadSignal
    private var appRestarting = false
    fun isAppRestarting() = appRestarting
    fun setAppRestarting(value: Boolean) { appRestarting = value }
    /**
     * Null means not set, so callers can tell an unset value from an explicit false.
     */
    private var reloadDashboard: Boolean? = null
    private var popToRoot: Boolean? = null
    private var showHelp: Boolean? = null
    fun shouldReloadDashboard() = reloadDashboard
    fun setShouldReloadDashboard(value: Boolean?) { reloadDashboard = value }
    fun shouldPopToRoot() = popToRoot
    fun setShouldPopToRoot(value: Boolean?) { popToRoot = value }
    fun shouldShowHelp() = showHelp
    fun setShouldShowHelp(value: Boolean?) { showHelp = value }
    /**
     * Reads true only for an explicit true, so both null and false give false. Writing sets the
     * same value that shouldShowHelp returns.
     */
    var showHelpOnResume: Boolean get() = showHelp == true; set(value) { showHelp = value }
    private var logoutPending = false
    fun isLogoutPending() = logoutPending
    fun setLogoutPending(value: Boolean) { logoutPending = value }
    var resetMenus = false
    @JvmName("resetMenusSet") fun setResetMenus(value: Boolean) { resetMenus = value }
    var inviteOpened = false
    fun onInviteOpened(context: Context) { attach(context); inviteOpened = true }
    /**
     * postValue may be called from any thread; observers receive true later on the main thread.
     */
    fun onInviteReceived(context: Context) { attach(context); reloadSignal.postValue(true) }

    // ---- dashboard and survey flags ----
    var isCommunityMode by flag("communityMode")
    var isProductTourSkipped by flag("productTourSkipped")
    var isSuspensionCheckEnabled by flag("suspensionCheck")
    private var profilerPending by flag("firstProfilerPending")
    /**
     * Backed by the stored firstProfilerPending key, so it outlives a restart, unlike surveyEnded
     * and surveyActive.
     */
    val isFirstProfilerRequired: Boolean get() = profilerPending
    fun setFirstProfilerPending(value: Boolean) { profilerPending = value }
    var surveyEnded = false
    var surveyActive = false
    fun markSurveyEnded(value: Boolean) { surveyEnded = value }
    @JvmName("surveyActiveSet") fun setSurveyActive(value: Boolean) { surveyActive = value }
    fun resetSurvey() { surveyActive = false; surveyEnded = false }
    var rilKey by text("rilKey")
    var surveyProjectKey by text("surveyProjectKey")
    private var shouldRefresh by flag("shouldRefresh")
    /**
     * Attaching first makes the write reach preferences even when this is the first access in the
     * process.
     */
    fun saveShouldRefresh(context: Context, value: Boolean) { attach(context); shouldRefresh = value }
    fun setReferrerComplete(context: Context, value: Boolean) { attach(context); write("referrerComplete", value) }
    /**
     * An absent key reads as false; markCampaignTracked stores true as a Boolean.
     */
    fun isCampaignTracked(): Boolean = read("campaignTracked") as Boolean? ?: false
    fun markCampaignTracked() = write("campaignTracked", true)

    /** Hands the stored refresh flag to its listener. */
    fun rewardsSource() = RewardsSource()
    /**
     * Inner, so it reads the outer store's shouldRefresh flag.
     */
    inner class RewardsSource {
        fun source() = this
        // Calls the listener at once, on the caller's thread, with the flag as stored now;
        // returning this allows chained calls.
        fun addOnSuccessListener(listener: (Boolean) -> Unit): RewardsSource { listener(shouldRefresh); return this }
    }

    // ---- help centre and deep links ----
    var helpCenterOrigin by text("helpCenterOrigin")
    @JvmName("helpCenterOriginValue") fun getHelpCenterOrigin(): String? = helpCenterOrigin
    var returnToHelpCenter = false
    @JvmName("returnToHelpCenterSet") fun setReturnToHelpCenter(value: Boolean) { returnToHelpCenter = value }
    /**
     * Removes both helpCenterOrigin and the locale candidate, so a later applyStoredLocale falls
     * back to storedLocale.
     */
    fun clearDeepLinkData(context: Context) { attach(context); helpCenterOrigin = null; setLocaleCandidate(null) }

    // ---- user profile ----
    var firstName by text("firstName")
    var email by text("email")
    var panelistId by text("panelistId")
    var androidId by text("androidId")
    var memberId by text("memberId")
    @JvmName("firstNameSet") fun setFirstName(value: String?) { firstName = value }
    @JvmName("emailSet") fun setEmail(value: String?) { email = value }
    @JvmName("panelistIdSet") fun setPanelistId(value: String?) { panelistId = value }
    /**
     * A null panelist removes all four keys. The numeric panelist id is stored as text, so 12345
     * becomes "12345".
     */
    fun setPanelist(panelist: Panelist?) {
        firstName = panelist?.firstName
        email = panelist?.emailAddress
        panelistId = panelist?.panelistId?.toString()
        memberId = panelist?.memberId
    }
    fun setProfile(panelist: Panelist?) = setPanelist(panelist)
    /** The profile's location rules as the Kodein-era edit-profile screen last loaded them (this run only). */
    private var profileResponse: app.shared.core.data.ProfileResponse? = null
    fun getProfileResponse() = profileResponse
    fun setProfileResponse(value: app.shared.core.data.ProfileResponse?) { profileResponse = value }

    // ---- activity hooks ----
    fun registerActivity(activity: Activity) { attach(activity); this.activity = WeakReference(activity) }
    /** Stores the session whenever the owner stops. */
    fun registerLifecycle(owner: LifecycleOwner) = owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        // No context is passed here, so this uses the preferences already bound, or binds them
        // from the running application.
        override fun onStop(owner: LifecycleOwner) { persist(null) }
    })
    /**
     * Only binds the preferences from the activity's application.
     */
    fun registerCallbacks(activity: Activity) = activity.application.let { attach(it) }
    fun registerListener(listener: Any) { this.listener = WeakReference(listener) }
    /**
     * Cancels every notification this app has posted.
     */
    fun cancelNotifications(context: Context) = NotificationManagerCompat.from(context).cancelAll()
    fun checkSession(context: Context) = updateLoginStatus(context)
    var ratePromptDue = false
    /**
     * Due only while logged in.
     */
    fun showRatePrompt(context: Context) { attach(context); ratePromptDue = loggedIn }
    var isRooted = false
    fun checkRooted(context: Context) {
        attach(context)
        // True when any of the listed su paths exists. A path that cannot be read counts as
        // absent, because File.exists returns false for it.
        isRooted = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }
    }

    // ---- saving ----
    fun save(context: Context?) = persist(context)
    fun persist(context: Context?) {
        context?.let { attach(it) }
        // Re-assigning runs the setter, which serializes the cached token again so that fields
        // changed in place are stored. If the token was never read, the getter loads it first and
        // the same JSON is written back.
        token = token
        // commit writes on the calling thread and waits for the result, unlike the apply used in
        // write.
        prefsOrNull()?.edit()?.commit()
    }
    fun saveUserDetails(context: Context) = persist(context)
    fun saveDeviceDetails(context: Context) = persist(context)
    fun savePanelDetails(context: Context) = persist(context)
    /** Reads the stored values again (after the preferences were changed elsewhere). */
    fun reload() { tokenRead = false }
    /**
     * Resetting the token cache is enough, because every other property already reads preferences
     * on each access.
     */
    fun refreshSession(context: Context) { attach(context); reload() }
    fun refreshUser(context: Context) = refreshSession(context)

    /** Drops the signed-in session: token, ids and login flag. The locale and device values stay. */
    fun clearSession() {
        // Goes through the token setter, so both the cache and the stored key are cleared.
        token = null
        // Writing null removes each key, and loggedIn then reads false. userId, androidId, rilKey
        // and the other keys not listed stay.
        listOf("lsId", "sessionId", "loggedIn", "firstName", "email", "panelistId", "memberId").forEach { write(it, null) }
    }
    fun clear() = clearSession()

    companion object {
        private const val PREFS = "app_config"
        // Created when the class loads, before any Context exists; preferences are bound later by
        // attach or on first access.
        @JvmField val instance = AppConfig()

        /** The running application, for callers that hand in no Context; null off Android. */
        @JvmStatic fun currentApplication(): Context? = try {
            // Uses reflection on ActivityThread so that no Context needs to be passed. Any
            // exception, such as the class not existing off Android, yields null.
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
        } catch (e: Exception) {
            null
        }
    }
}

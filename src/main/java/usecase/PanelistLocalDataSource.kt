/*
 * Stores the signed-in panelist as Gson JSON under one preferences key and a social-login flag
 * under another. clear removes both, so afterwards getPanelist returns null and loggedInSocially
 * reads false.
 */
package usecase

import android.content.SharedPreferences
import com.google.gson.Gson
import com.jalmetra.lifepoints.data.model.panelist.Panelist

/** The signed-in panelist kept on the device, and whether they signed in through a social account. */
class PanelistLocalDataSource(private val preferences: SharedPreferences) {
    private val gson = Gson()

    fun savePanelist(panelist: Panelist) {
        // apply writes to disk in the background, but reads through these preferences see the new
        // value at once.
        preferences.edit().putString(KEY_PANELIST, gson.toJson(panelist)).apply()
    }

    fun getPanelist(): Panelist? =
        preferences.getString(KEY_PANELIST, null)?.let { gson.fromJson(it, Panelist::class.java) }

    fun clear() {
        preferences.edit().remove(KEY_PANELIST).remove(KEY_SOCIAL).apply()
    }

    var loggedInSocially: Boolean
        get() = preferences.getBoolean(KEY_SOCIAL, false)
        set(value) = preferences.edit().putBoolean(KEY_SOCIAL, value).apply()

    private companion object {
        const val KEY_PANELIST = "panelist"
        const val KEY_SOCIAL = "logged_in_socially"
    }
}

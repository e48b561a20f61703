/*
 * Stores the config as Gson JSON under one preferences key, each save overwriting the last, and
 * parses it back on read. getConfig gives null when nothing was ever saved.
 */
package lg

import android.content.SharedPreferences
import com.google.gson.Gson
import com.jalmetra.lifepoints.data.model.configFile.ConfigFileJsonRequest

/** Keeps the panel's last config file on the device. */
class PanelConfigurationDataSource(private val preferences: SharedPreferences) {
    private val gson = Gson()

    fun saveConfig(config: ConfigFileJsonRequest) {
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so an
        // immediate getConfig already sees the new config.
        preferences.edit().putString(KEY, gson.toJson(config)).apply()
    }

    fun getConfig(): ConfigFileJsonRequest? =
        preferences.getString(KEY, null)?.let { gson.fromJson(it, ConfigFileJsonRequest::class.java) }

    private companion object {
        const val KEY = "panel_config"
    }
}

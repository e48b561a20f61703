/*
 * Reads the language anew on each access, so a change in AppConfig shows at once. Callers share
 * one instance.
 */
package locale

import core.AppConfig
import java.util.Locale

/** The panelist's language code: the one chosen in the app, else the device's. */
class LanguageProvider {
    val languageCode: String get() = AppConfig.instance.language ?: Locale.getDefault().language

    companion object {
        val instance = LanguageProvider()
    }
}

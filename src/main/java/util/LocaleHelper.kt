/*
 * Returns the fixed fallback language code.
 */
package util

/** The app's languages: English when nothing else is chosen. */
object LocaleHelper {
    fun getDefaultLanguage(): String = "en"
}

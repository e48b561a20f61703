package app.shared.core.mapper

import android.content.Context
import com.jalmetra.lifepoints.R
import core.AppConfig

/** The panelist's gender as the account server keeps it ("F", "M") and as the edit-profile form shows it. */
object GenderMapper {
    /** The genders the form offers: the server's value and the string shown for it. */
    val genders = linkedMapOf("F" to R.string.signup_gender_female, "M" to R.string.signup_gender_male)

    /** The server's value for the gender that [display] shows; text that shows none is handed on as it is. */
    fun mapToApi(display: String, context: Context): String =
        genders.entries.firstOrNull { context.getString(it.value) == display }?.key ?: display

    /** The text shown for the server's [gender] (in either case); a value with no text is shown as it is. */
    fun mapToDisplay(gender: String): String =
        genders[gender.uppercase()]?.let { AppConfig.currentApplication()?.getString(it) } ?: gender
}

/*
 * Checks form fields one at a time and returns a message resource or null, so a screen can show
 * the first failing rule under each field. isValidCredentials, isValidNewPassword and
 * validateProfile combine the same checks into one yes or no, so changing a single-field check
 * also changes the combined answer. Within each check the tests run in a fixed order and stop at
 * the first failure.
 */
package app.shared.core.util

import android.util.Patterns
import com.jalmetra.lifepoints.R
import validation.PasswordRules

/**
 * Field checks of the login, change-e-mail, change-password and edit-profile forms. Each
 * validateX returns the string resource of the message to show, or null when the value passes.
 */
object EmailPasswordValidator {
    /**
     * Shared with the change-e-mail form, which applies the same length cap to its address.
     */
    const val MAX_EMAIL_LENGTH = 254
    const val MAX_ADDRESS_LENGTH = 50

    /**
     * Letters of any script (\p{L}), spaces, dots, apostrophes and hyphens; the trailing hyphen is
     * literal. Callers trim before matching, so outer spaces never fail it.
     */
    private val NAME = Regex("[\\p{L} .'-]+")
    private val CITY = Regex("[\\p{L} .'-]+")
    /**
     * 3 to 10 ASCII letters, digits, spaces or hyphens: "AB1 2CD" passes, while "12" (too short)
     * and "1234-56789A" (11 characters) fail.
     */
    private val POSTAL_CODE = Regex("[A-Za-z0-9 -]{3,10}")

    @JvmStatic
    fun validateEmail(email: String): Int? = when {
        email.isBlank() -> R.string.email_address_required
        email.length > MAX_EMAIL_LENGTH -> R.string.error_email_too_long
        // Reached only for non-blank values of at most 254 characters, so an over-long address
        // reports its length, not its format.
        !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> R.string.error_email_format
        else -> null
    }

    /** A password field (login, change password): it must not be empty. */
    @JvmStatic
    fun validatePassword(password: String): Int? =
        if (password.isBlank()) R.string.password_required else null

    @JvmStatic
    fun isValidCredentials(email: String, password: String): Boolean =
        validateEmail(email) == null && validatePassword(password) == null

    /** The new password differs from the old one and meets the password rules. */
    @JvmStatic
    fun isValidNewPassword(oldPassword: String, newPassword: String): Boolean =
        validatePassword(oldPassword) == null && newPassword != oldPassword &&
            PasswordRules(false).validate(newPassword) == null

    @JvmStatic
    fun validateLastName(lastName: String): Int? = when {
        lastName.isBlank() -> R.string.last_name_required
        !NAME.matches(lastName.trim()) -> R.string.last_name_invalid
        else -> null
    }

    /** An empty city is left to [validateProfile]. */
    @JvmStatic
    fun validateCity(city: String): Int? =
        if (city.isNotBlank() && !CITY.matches(city.trim())) R.string.error_city_field_invalid_chars else null

    @JvmStatic
    fun validateZip(zip: String): Int? =
        if (zip.isNotBlank() && !POSTAL_CODE.matches(zip.trim())) R.string.error_postal_code_invalid else null

    /**
     * Counts the untrimmed length, so 51 characters, spaces included, fail; an empty value passes.
     */
    @JvmStatic
    fun validateStreetAddress1(address: String): Int? =
        if (address.length > MAX_ADDRESS_LENGTH) R.string.error_address_1_field_long_and_matching_text else null

    @JvmStatic
    fun validateStreetAddress2(address: String): Int? =
        if (address.length > MAX_ADDRESS_LENGTH) R.string.error_address_2_field_long else null

    /**
     * True when every field passes and, where the panelist's location requires an address,
     * street address 1, postal code and city are filled in.
     */
    @JvmStatic
    fun validateProfile(
        lastName: String,
        streetAddress1: String,
        streetAddress2: String,
        zip: String,
        city: String,
        isAddressRequired: Boolean?
    ): Boolean {
        val fieldsPass = validateLastName(lastName) == null && validateStreetAddress1(streetAddress1) == null &&
            validateStreetAddress2(streetAddress2) == null && validateZip(zip) == null && validateCity(city) == null
        // A null flag counts as not required; a blank street, postal code or city fails only when
        // the flag is true.
        val addressComplete = isAddressRequired != true ||
            (streetAddress1.isNotBlank() && zip.isNotBlank() && city.isNotBlank())
        return fieldsPass && addressComplete
    }
}

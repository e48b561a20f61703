/*
 * Tests the app's input rules: PasswordValidator for e-mail and for login and reset checks,
 * PasswordRules, whose rules depend on a Boolean for the account system, EmailPasswordValidator
 * for new passwords and profile fields, and FieldValidator's forgot-password outcomes. Most checks
 * return a string resource id that names the problem, or null when the input passes. The isValid,
 * isValidNewPassword and validateProfile checks return a Boolean instead.
 */
package validation

import app.shared.core.util.EmailPasswordValidator
import com.jalmetra.lifepoints.R
import helpers.PasswordValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import viewstate.FieldValidator
import viewstate.FieldValidator.EmailValidation.Outcome

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ValidationRulesTest {

    @Test
    fun emailCheckNamesTheProblem() {
        assertEquals(R.string.email_address_required, PasswordValidator.validateEmail(""))
        assertEquals(R.string.error_email_format, PasswordValidator.validateEmail("jane.example.com"))
        // 250 letters plus "@x.com" make 256 characters, which is too long. The ordinary address
        // on the next line passes.
        assertEquals(R.string.error_email_too_long, PasswordValidator.validateEmail("a".repeat(250) + "@x.com"))
        assertNull(PasswordValidator.validateEmail("jane@example.com"))
        // A password of only spaces counts as empty.
        assertFalse(PasswordValidator.isValid("jane@example.com", "  "))
        assertTrue(PasswordValidator.isValid("jane@example.com", "secret"))
    }

    @Test
    fun passwordRulesDependOnTheAccountSystem() {
        // With false, eight letters are not enough and a digit is needed, so abcdefg1 passes. With
        // true, letters alone pass, but four characters are too few.
        assertEquals(R.string.password_required, PasswordRules(false).validate(""))
        assertEquals(R.string.change_password_req, PasswordRules(false).validate("abcdefgh"))
        assertNull(PasswordRules(false).validate("abcdefg1"))
        assertNull(PasswordRules(true).validate("abcdefgh"))
        assertEquals(R.string.password_letters_count_desc_jade, PasswordRules(true).validate("abc1"))
        // Reset password: the two entries must match and meet the rules.
        assertTrue(PasswordValidator.isValid("abcdefg1", "abcdefg1", false))
        // Different entries fail even when each one meets the rules. Matching entries fail if they
        // break the rules, as abcdefgh does without a digit.
        assertFalse(PasswordValidator.isValid("abcdefg2", "abcdefg1", false))
        assertFalse(PasswordValidator.isValid("abcdefgh", "abcdefgh", false))
        // Change password: the new one must differ from the old one.
        assertFalse(EmailPasswordValidator.isValidNewPassword("abcdefg1", "abcdefg1"))
        assertTrue(EmailPasswordValidator.isValidNewPassword("oldpass1", "abcdefg1"))
    }

    @Test
    fun profileFieldsAndRequiredAddress() {
        // A blank last name counts as missing, and a digit makes it invalid.
        assertEquals(R.string.last_name_required, EmailPasswordValidator.validateLastName(" "))
        assertEquals(R.string.last_name_invalid, EmailPasswordValidator.validateLastName("Sm1th"))
        // A digit in the city, a '#' in the postal code and 51 characters in the second address
        // line each fail.
        assertEquals(R.string.error_city_field_invalid_chars, EmailPasswordValidator.validateCity("Paris 9"))
        assertEquals(R.string.error_postal_code_invalid, EmailPasswordValidator.validateZip("12#45"))
        assertEquals(R.string.error_address_2_field_long, EmailPasswordValidator.validateStreetAddress2("x".repeat(51)))
        // The last argument makes the address required. With false, a valid last name and empty
        // address fields pass. With true, empty fields fail, complete valid fields pass, and a
        // digit in the city fails the whole profile.
        assertTrue(EmailPasswordValidator.validateProfile("O'Neil", "", "", "", "", false))
        assertFalse(EmailPasswordValidator.validateProfile("O'Neil", "", "", "", "", true))
        assertTrue(EmailPasswordValidator.validateProfile("O'Neil", "1 Main St", "", "10001", "New York", true))
        assertFalse(EmailPasswordValidator.validateProfile("O'Neil", "1 Main St", "", "10001", "New York 2", true))
    }

    @Test
    fun forgotPasswordEmailOutcomes() {
        val validator = FieldValidator()
        // Whitespace alone counts as Empty.
        assertEquals(Outcome.Empty, validator.validateEmail("   "))
        assertEquals(Outcome.Malformed, validator.validateEmail("jane@"))
        // Surrounding spaces are trimmed, and the Valid outcome holds the address without them.
        val valid = validator.validateEmail(" jane@example.com ")
        assertTrue(valid is Outcome.Valid)
        assertEquals("jane@example.com", (valid as Outcome.Valid).email)
    }
}

package helpers

import app.shared.core.util.EmailPasswordValidator
import validation.PasswordRules

/** E-mail and password checks of the login, sign-up and reset-password screens. */
object PasswordValidator {

    /** The message resource for [email], or null when it is a valid address. */
    @JvmStatic
    fun validateEmail(email: String): Int? = EmailPasswordValidator.validateEmail(email)

    /** Login: a valid e-mail and a password. */
    @JvmStatic
    fun isValid(email: String, password: String): Boolean =
        EmailPasswordValidator.isValidCredentials(email, password)

    /** Reset password: both entries match and meet the rules for the account system. */
    @JvmStatic
    fun isValid(confirmPassword: String, newPassword: String, isJade: Boolean): Boolean =
        confirmPassword == newPassword && PasswordRules(isJade).validate(newPassword) == null
}

/*
 * Sorts a typed e-mail into one of four outcomes, and only the valid one carries the address,
 * trimmed of surrounding whitespace.
 */
package viewstate

import app.shared.core.util.EmailPasswordValidator
import javax.inject.Inject

/** Checks the forgot-password e-mail field. */
class FieldValidator @Inject constructor() {

    sealed class EmailValidation {
        sealed class Outcome : EmailValidation() {
            class Valid(val email: String) : Outcome()
            object Empty : Outcome()
            object Malformed : Outcome()
            object Unexpected : Outcome()
        }
    }

    /**
     * Blank input never reaches EmailPasswordValidator. A non-null answer from it means Malformed,
     * and any RuntimeException it throws becomes Unexpected instead of reaching the caller.
     */
    fun validateEmail(email: String): EmailValidation = try {
        when {
            email.isBlank() -> EmailValidation.Outcome.Empty
            EmailPasswordValidator.validateEmail(email.trim()) != null -> EmailValidation.Outcome.Malformed
            else -> EmailValidation.Outcome.Valid(email.trim())
        }
    } catch (e: RuntimeException) {
        EmailValidation.Outcome.Unexpected
    }
}

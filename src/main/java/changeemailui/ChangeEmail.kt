/*
 * Holds the local checks of the change-e-mail form and the states its screen renders. validate
 * checks both fields independently and returns both results, so the screen can flag the address
 * and the password at once. The view states cover loading, the confirmation page, the form's
 * current values and each validation or server error.
 */
package changeemailui

import android.util.Patterns
import app.shared.core.util.EmailPasswordValidator
import model.ChangeEmailFormValues
import validation.PasswordRules
import javax.inject.Inject

/** Checks the new address and the current password of the change-e-mail form before anything is sent. */
class ChangeEmailValidation @Inject constructor() {

    sealed class ValidationResult {
        abstract class EmailResult : ValidationResult() {
            object Valid : EmailResult()
            object InvalidFormat : EmailResult()
            object TooLong : EmailResult()
            object Empty : EmailResult()
        }

        abstract class PasswordResult : ValidationResult() {
            object Valid : PasswordResult()
            object Invalid : PasswordResult()
            object Empty : PasswordResult()
        }
    }

    fun validate(email: String, password: String, isJade: Boolean): Pair<ValidationResult.EmailResult, ValidationResult.PasswordResult> {
        // Same order as EmailPasswordValidator.validateEmail: a 300-character address reports
        // TooLong even if its format is also wrong.
        val emailResult = when {
            email.isBlank() -> ValidationResult.EmailResult.Empty
            email.length > EmailPasswordValidator.MAX_EMAIL_LENGTH -> ValidationResult.EmailResult.TooLong
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> ValidationResult.EmailResult.InvalidFormat
            else -> ValidationResult.EmailResult.Valid
        }
        val passwordResult = when {
            // isEmpty, not isBlank: a password of spaces is not Empty and goes on to the rules.
            password.isEmpty() -> ValidationResult.PasswordResult.Empty
            // The rule set is chosen by isJade, and any non-null answer from validate counts as
            // Invalid.
            PasswordRules(isJade).validate(password) != null -> ValidationResult.PasswordResult.Invalid
            else -> ValidationResult.PasswordResult.Valid
        }
        return emailResult to passwordResult
    }
}

/** What the change-e-mail screen shows. */
sealed class ChangeEmailViewState {
    object LoadingState : ChangeEmailViewState()

    /** The request was taken; [email] is the server's message for the confirmation page. */
    data class ConfirmRequestedState(val email: String?) : ChangeEmailViewState()

    data class CurrentValuesState(val formValues: ChangeEmailFormValues?) : ChangeEmailViewState()

    sealed class ErrorState : ChangeEmailViewState() {
        object NetworkError : ErrorState()
        object EmailFormatError : ErrorState()
        object EmailTooLongError : ErrorState()
        object EmailRequiredError : ErrorState()
        object CurrentPasswordError : ErrorState()
        object PasswordRequiredError : ErrorState()
        object SomethingWentWrongError : ErrorState()
        object EmailAlreadyExistsError : ErrorState()
        object WrongPasswordError : ErrorState()
        object EmailServerFailureError : ErrorState()
        /**
         * Carries the server's own text for a refusal that matches none of the fixed errors.
         */
        data class MessageError(val message: String) : ErrorState()
    }
}

/*
 * Lists the states the forgot-password screen can be told to show, from loading and e-mail prefill
 * to the captcha. Every error kind is grouped under ErrorState, so one branch can catch them all.
 */
package viewstate

import model.EmailSuggestion

/** What the forgot-password screen shows. */
sealed class ForgotPasswordViewState {
    object Loading : ForgotPasswordViewState()
    data class ErrorMessage(val message: String?) : ForgotPasswordViewState()
    data class Prefill(val suggestion: EmailSuggestion) : ForgotPasswordViewState()
    object ClearPrefill : ForgotPasswordViewState()
    data class Captcha(val token: String?, val showError: Boolean) : ForgotPasswordViewState()
    object ResetCaptcha : ForgotPasswordViewState()

    sealed class ErrorState : ForgotPasswordViewState() {
        object InvalidEmailFormat : ErrorState()
        object EmailTooLong : ErrorState()
        object EmailRequired : ErrorState()
        /**
         * ApiError is the only error that carries text, and that text may be null.
         */
        data class ApiError(val message: String?) : ErrorState()
        object WrongEmail : ErrorState()
        object GenericError : ErrorState()
        object CountryNotAvailable : ErrorState()
        object SomethingWentWrong : ErrorState()
    }
}

/*
 * Defines the change-password flow's states and the checks on its form. The view model reports a
 * ChangePasswordState, and toViewState maps it to the smaller set of ViewState values the screen
 * shows. Several failures share one screen error. Validation checks the current, new and
 * confirmation fields in one call. It returns a Result whose getters and isValid / isMatching tell
 * the caller which field failed.
 */
package ah

import validation.PasswordRules
import javax.inject.Inject
import xg.PasswordHints

/** What the change-password view model reports. */
sealed class ChangePasswordState {
    data class JadeChanged(val jade: Boolean) : ChangePasswordState()
    object Loading : ChangePasswordState()
    data class Attributes(val hints: PasswordHints?) : ChangePasswordState()
    object Error : ChangePasswordState()
    data class Success(val message: String?) : ChangePasswordState()

    sealed class Failed : ChangePasswordState() {
        object NoInternet : Failed()
        data class ServerError(val code: Int?) : Failed()
        object Rejected : Failed()
        object Unknown : Failed()
        object PasswordEmpty : Failed()
        object PasswordInvalid : Failed()
        object ConfirmEmpty : Failed()
        object ConfirmMismatch : Failed()
        object CurrentEmpty : Failed()
        object CurrentInvalid : Failed()
        object NewSame : Failed()
    }

    /** The screen's form of this state. */
    fun toViewState(): ViewState = when (this) {
        is JadeChanged -> ViewState.ShowPasswordRequirement(jade)
        Loading -> ViewState.ShowLoading
        is Attributes -> ViewState.ShowPasswordHints(hints)
        // A plain error, an unknown failure and any server error code all show the same general
        // error, so the code in ServerError is not shown.
        Error, Failed.Unknown, is Failed.ServerError -> ViewState.Error.GeneralError
        is Success -> ViewState.Success(message)
        Failed.NoInternet -> ViewState.Error.NetworkError
        Failed.Rejected -> ViewState.Error.OldPasswordRejected
        Failed.PasswordEmpty -> ViewState.Error.NewPasswordEmpty
        // A new password equal to the current one is shown as an invalid new password, not as an
        // error of its own.
        Failed.PasswordInvalid, Failed.NewSame -> ViewState.Error.NewPasswordInvalid
        Failed.ConfirmEmpty -> ViewState.Error.ReEnterEmpty
        Failed.ConfirmMismatch -> ViewState.Error.PasswordsMismatch
        Failed.CurrentEmpty -> ViewState.Error.OldPasswordEmpty
        Failed.CurrentInvalid -> ViewState.Error.OldPasswordIncorrect
    }
}

/** What the change-password screen shows. */
sealed class ViewState {
    data class ShowPasswordHints(val hints: PasswordHints?) : ViewState()
    object HideLoading : ViewState()
    object ShowLoading : ViewState()
    data class Success(val message: String?) : ViewState()
    data class ShowPasswordRequirement(val isJade: Boolean) : ViewState()

    sealed class Error : ViewState() {
        object GeneralError : Error()
        object NetworkError : Error()
        object OldPasswordEmpty : Error()
        object OldPasswordIncorrect : Error()
        object NewPasswordEmpty : Error()
        object NewPasswordInvalid : Error()
        object ReEnterEmpty : Error()
        object ReEnterInvalid : Error()
        object PasswordsMismatch : Error()
        object OldPasswordRejected : Error()
        data class MessageError(val message: String) : Error()
    }
}

/** Checks the three fields of the change-password form. */
class Validation @Inject constructor() {

    abstract class State {
        abstract class Current : State() { object Empty : Current(); object Invalid : Current() }
        abstract class Password : State() { object Empty : Password(); object Invalid : Password() }
        abstract class Confirm : State() { object Empty : Confirm(); object Mismatch : Confirm() }
        abstract class New : State() { object Same : New() }
    }

    /** Each field's finding (null when it passes): current, new, confirmation, new against current. */
    class Result(private val current: State?, private val new: State?, private val confirm: State?, private val same: State?) {
        /**
         * The getters return the current, new, confirmation and same-as-current findings in that
         * order; each is null when that check passed.
         */
        fun first() = current
        fun second() = new
        fun third() = confirm
        fun fourth() = same
        /**
         * A mismatched confirmation does not make the form invalid here; only an empty one does.
         * isMatching reports the mismatch on its own.
         */
        fun isValid() = current == null && new == null && same == null && confirm !is State.Confirm.Empty
        fun isMatching() = confirm == null
    }

    /**
     * Each field is checked apart from the others, so every failing field is reported at once
     * rather than stopping at the first.
     */
    operator fun invoke(current: String, new: String, confirm: String, jade: Boolean) = Result(
        if (current.isEmpty()) State.Current.Empty else null,
        when {
            new.isEmpty() -> State.Password.Empty
            // The password rules run only on a non-empty new password, because the empty case is
            // caught first. A non-null result from validate counts as invalid.
            PasswordRules(jade).validate(new) != null -> State.Password.Invalid
            else -> null
        },
        when {
            // An empty confirmation is reported as Empty, not Mismatch, even when the new password
            // is filled in.
            confirm.isEmpty() -> State.Confirm.Empty
            confirm != new -> State.Confirm.Mismatch
            else -> null
        },
        if (new.isNotEmpty() && new == current) State.New.Same else null,
    )
}

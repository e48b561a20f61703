/*
 * Lists every state the profile screen can render: loading, the profile itself, the e-mail and
 * edit layouts, the system switch, and the membership-cancel and unsubscribe flow with its result.
 * ShowProfile and ProfileLoaded both carry a nullable profile, so a consumer must handle a missing
 * one.
 */
package state

import model.ProfileData

/** What the profile screen shows: the profile view model's states and the screen's own. */
sealed class ProfileViewState {
    object Loading : ProfileViewState()
    object Logout : ProfileViewState()
    data class ShowProfile(val profile: ProfileData?) : ProfileViewState()
    data class ProfileLoaded(val profile: ProfileData?) : ProfileViewState()
    data class Email(val email: String) : ProfileViewState()
    data class EmailLayout(val visible: Boolean) : ProfileViewState()
    data class EditLayout(val visible: Boolean) : ProfileViewState()

    /** True when the LifePoints system is off. */
    data class SystemEnabled(val disabled: Boolean) : ProfileViewState()
    data class CancelMembership(val panelistId: String?) : ProfileViewState()
    data class OpenUnsubscribe(val panelistId: String) : ProfileViewState()
    data class Unsubscribed(val message: String) : ProfileViewState()
    object UnsubscribeFailed : ProfileViewState()

    /**
     * Splits a failed unsubscribe by cause, separate from the plain UnsubscribeFailed object.
     */
    sealed class UnsubscribeError : ProfileViewState() {
        object UnsubscribeGenericError : UnsubscribeError()
        object UnsubscribeNetworkError : UnsubscribeError()
    }

    sealed class Error : ProfileViewState() {
        object Default : Error()
        object HelpCenter : Error()
    }
}

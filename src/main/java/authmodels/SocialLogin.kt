/*
 * Carries a provider sign-in into the use case and its outcome back: Flow steps steer the screen,
 * while Result wraps a panelist or a failure for an account the server knows.
 */
package authmodels

import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginUser

/** A sign-in with the account a provider handed back. */
data class SocialLoginRequest(val user: SocialLoginUser)

/** Where a social sign-in leads: a flow step, or the server's answer for a known panelist. */
sealed class SocialLoginEvent {
    sealed class Flow : SocialLoginEvent() {
        object Finished : Flow()
        object NewUser : Flow()
    }

    data class Result(val result: SocialLoginResult) : SocialLoginEvent()
}

sealed class SocialLoginResult {
    data class Success(val response: Panelist) : SocialLoginResult()
    object Failure : SocialLoginResult()
}

/*
 * Gathers every state of the social-login area into one sealed hierarchy, so an exhaustive when
 * must handle each case. Loading and Error are nested sealed groups, so a screen can treat all
 * loading or all error states alike with one is-check. Loaded carries the config, SignUpRequired
 * carries the social user and provider that still need an account, and the e-mail errors carry the
 * address concerned.
 */
package loginstate

import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginProvider
import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginUser
import socialconfig.SocialLoginConfig

/** What the social-login buttons show. */
sealed class SocialLoginState {
    object ResendEmail : SocialLoginState()
    object Hidden : SocialLoginState()
    object Information : SocialLoginState()
    object Finished : SocialLoginState()
    object Idle : SocialLoginState()

    sealed class Loading : SocialLoginState() {
        object Show : Loading()
        object Dialog : Loading()
    }

    data class Loaded(val config: SocialLoginConfig) : SocialLoginState()
    data class SignUpRequired(val socialUser: SocialLoginUser, val provider: SocialLoginProvider) : SocialLoginState()

    sealed class Error : SocialLoginState() {
        data class Alert(val message: String) : Error()
        object SomethingWentWrong : Error()
        object LoginFailed : Error()
        object MembershipUnavailable : Error()
        object Dismissed : Error()
        object Notice : Error()
        data class WrongEmail(val email: String) : Error()
        data class EmailAlreadyExists(val email: String) : Error()
    }
}

/*
 * Social is the only case carrying data. Sent and Failed are singletons, so they compare by
 * identity and carry no detail.
 */
package resendemail

import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginUser

/** How a provider sign-in ended: with a user, with a sent e-mail, or not at all. */
sealed class ResendEmailResult {
    data class Social(val user: SocialLoginUser) : ResendEmailResult()
    object Sent : ResendEmailResult()
    object Failed : ResendEmailResult()
}

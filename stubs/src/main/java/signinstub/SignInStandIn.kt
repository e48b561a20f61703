// STAND-IN for the Facebook and Google sign-in SDKs, which are not rebuilt. A test or a run picks the account
// that each provider's sign-in hands back (SignInStandIn.choose); with none chosen the sign-in is cancelled.
// It talks to no server; the access token it hands out is a fresh random one.
package signinstub

import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginProvider
import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginUser
import resendemail.ResendEmailResult
import sociallogin.LoginManager
import java.util.UUID

object SignInStandIn {
    data class Account(val id: String, val firstName: String, val lastName: String, val email: String)

    private val chosen = mutableMapOf<SocialLoginProvider, Account>()

    /** The account [provider]'s next sign-in hands back; null makes it cancel. */
    @Synchronized
    fun choose(provider: SocialLoginProvider, account: Account?) {
        if (account == null) chosen.remove(provider) else chosen[provider] = account
    }

    @Synchronized
    fun accountFor(provider: SocialLoginProvider): Account? = chosen[provider]
}

/** One provider's sign-in through [SignInStandIn]. */
class StandInLoginManager(private val provider: SocialLoginProvider) : LoginManager {
    override suspend fun login(): ResendEmailResult {
        val account = SignInStandIn.accountFor(provider) ?: return ResendEmailResult.Failed
        val token = UUID.randomUUID().toString()
        return ResendEmailResult.Social(SocialLoginUser(account.id, token, account.firstName, account.lastName, account.email, provider))
    }

    override fun cancel() = Unit
}

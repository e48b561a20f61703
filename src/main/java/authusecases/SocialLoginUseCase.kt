/*
 * Sends the provider's token and profile to the account repository and turns the answer into a
 * sign-in event or a failure code for the screen. A successful answer stores the session in
 * AppConfig before the panelist is reported. Server error codes choose between starting sign-up,
 * asking for a resent confirmation mail and a plain failure.
 */
package authusecases

import authmodels.SocialLoginEvent
import authmodels.SocialLoginRequest
import authmodels.SocialLoginResult
import base.Result
import core.AppConfig
import errorcodes.ErrorCodes
import repository.OnePAccountRepository
import repository.ServerErrorCodes
import javax.inject.Inject

/**
 * Signs in with a provider's account: a known panelist gets a session (unless restricted, psReason 105),
 * an unknown e-mail starts sign-up, an unconfirmed one asks to resend the confirmation mail.
 */
class SocialLoginUseCase @Inject constructor(private val repository: OnePAccountRepository) {
    suspend fun execute(request: SocialLoginRequest): Result<SocialLoginEvent> {
        val user = request.user
        // The provider name goes lower-cased, and a missing user agent is sent as an empty string.
        val result = repository.socialLogin(
            user.provider.name.lowercase(), user.accessToken, user.email, user.firstName, user.lastName,
            AppConfig.instance.userAgent ?: ""
        )
        return when (result) {
            is Result.Success -> {
                // A success without a login body still comes back as Success, carrying a Failure
                // event rather than an error result.
                val login = result.data.data ?: return Result.Success(SocialLoginEvent.Result(SocialLoginResult.Failure))
                // A restricted panelist is still reported as Success with their data, but no
                // session is stored, so callers must check psReason themselves.
                if (login.panelist.panelistDetails?.psReason != RESTRICTED) {
                    AppConfig.instance.token = login.token
                    AppConfig.instance.lsId = login.lsId
                    AppConfig.instance.setPanelist(login.panelist)
                    AppConfig.instance.setLanguage(login.panelist.panelistDetails?.acceptLang)
                }
                Result.Success(SocialLoginEvent.Result(SocialLoginResult.Success(login.panelist)))
            }
            is Result.ServerError -> when (result.error.code) {
                ServerErrorCodes.WRONG_EMAIL -> Result.Success(SocialLoginEvent.Flow.NewUser)
                ServerErrorCodes.EMAIL_NOT_CONFIRMED -> Result.Failure(ErrorCodes.EmailErrorCode.RESEND_EMAIL.value)
                else -> Result.Failure(result.error.code, result.error.message)
            }
            is Result.Failure -> if (result.value == failure.NetworkFailure) Result.Failure(ErrorCodes.ErrorCode.ERR_NO_INTERNET.value) else result
            else -> result as? Result.Error ?: Result.Failure()
        }
    }

    private companion object {
        const val RESTRICTED = 105
    }
}

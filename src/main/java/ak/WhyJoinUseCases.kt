/*
 * Holds the use cases run around the why-join step after sign-up: sending the answer, keeping the
 * session on the device and registering for push. The shared failed function turns a repository
 * failure into the Result forms the screen tells apart. These are an HTTP failure with its code,
 * or a no-internet or general error code.
 */
package ak

import base.Result
import bk.RegisterNotificationTokenParams
import bk.SaveUserInfoParams
import bk.SendWhyJoinParams
import core.AppConfig
import core.PushMessaging
import dialog.DialogHelper
import failure.HttpFailure
import kotlinx.coroutines.suspendCancellableCoroutine
import repository.OnePAccountRepository
import javax.inject.Inject
import kotlin.coroutines.resume

/** A failed call as the why-join screen tells it apart: an HTTP error, or the no-internet / general code. */
internal fun failed(result: Result<*>): Result<Nothing> = when {
    // A server error with no code is reported as HTTP code 0.
    result is Result.ServerError -> Result.ApiError(HttpFailure(result.error.code ?: 0, result.error.message))
    // The no-internet check comes before the code check, so a network failure is never reported as
    // an HTTP error even if it carries a code.
    result is Result.Failure && result.value == failure.NetworkFailure -> Result.ErrorCodeResult(DialogHelper.ErrorCode.ERR_NO_INTERNET.value)
    result is Result.Failure && result.code != null -> Result.ApiError(HttpFailure(result.code, result.message))
    else -> Result.ErrorCodeResult(DialogHelper.ErrorCode.ERR_GENERAL.value)
}

/** Sends the new panelist's answer to "why did you join". */
class SendWhyJoinUseCase @Inject constructor(private val repository: OnePAccountRepository) {
    suspend fun execute(params: SendWhyJoinParams): Result<Unit> =
        when (val result = repository.sendWhyJoin(params.panelistId, params.answer)) {
            is Result.Success -> result
            else -> failed(result)
        }
}

/** Keeps the logged-in panelist's session on the device. */
class SaveUserInfoUseCase @Inject constructor() {
    /**
     * Writes the token, language and country into AppConfig and then marks the user logged in. A
     * missing panelist detail passes a null language on.
     */
    fun execute(params: SaveUserInfoParams) {
        AppConfig.instance.apply {
            token = params.token
            setLanguage(params.user.panelistDetails?.acceptLang)
            setCountry(params.countryCode)
            loggedIn = true
        }
    }
}

/** Registers this device's push token for the panelist; without push messaging nothing is registered. */
class RegisterNotificationTokenUseCase @Inject constructor(private val repository: OnePAccountRepository) {
    suspend fun execute(params: RegisterNotificationTokenParams): Boolean {
        // Suspends until the push service answers. Its failure callback resumes with null, and a
        // null token returns false without any server call.
        val token = suspendCancellableCoroutine<String?> { continuation -> PushMessaging.fetchToken({ continuation.resume(it) }, { continuation.resume(null) }) }
            ?: return false
        // A missing device id is sent as "0". The result is true only when the registration call
        // returns no error.
        return repository.registerPushToken(token, AppConfig.instance.deviceId ?: "0", params.panelistId).error == null
    }
}

package forgotpassworddomain

import base.Result
import base.Result2
import forgotpassworddata.ForgotPasswordResponse
import repository.OnePAccountRepository
import repository.ServerErrorCodes

/** A password-reset request for [email]; sdu is the fraud-check payload, when there is one. */
data class ForgotPasswordRequest(val email: String, val sdu: String?)

/** The account is locked. */
object AccountLockedFailure

/** Sends the panelist a password-reset e-mail. */
class ForgotPasswordUseCase @javax.inject.Inject constructor(private val repository: OnePAccountRepository) {
    suspend fun execute(request: ForgotPasswordRequest): Result2<ForgotPasswordResponse> =
        when (val result = repository.forgotPassword(request.email, request.sdu)) {
            is Result.Success -> Result2.Success(result.data)
            is Result.ServerError -> Result2.ErrorResult(
                when (result.error.code) {
                    ServerErrorCodes.ACCOUNT_LOCKED -> AccountLockedFailure
                    ServerErrorCodes.MAINTENANCE -> maintenance.MaintenanceFailure
                    ServerErrorCodes.WRONG_EMAIL -> errors.MessageFailure(result.error.message ?: "")
                    else -> failure.HttpFailure(result.error.status.toInt(), result.error.message)
                }
            )
            is Result.Failure -> Result2.ErrorResult(result.value ?: failure.HttpFailure(result.code ?: 0, result.message))
            else -> Result2.ErrorResult(failure.EmptyFailure)
        }
}

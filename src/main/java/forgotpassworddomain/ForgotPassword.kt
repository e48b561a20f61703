/*
 * Asks the account repository to send a password-reset e-mail and turns its Result into a
 * UseCaseResult. A success passes the response through. A server error is mapped by its code to an
 * account-locked failure, maintenance, a message to show (for a wrong e-mail), or otherwise an
 * HttpFailure built from its status. A plain failure keeps its own failure value when it has one.
 * Any other result becomes EmptyFailure.
 */
package forgotpassworddomain

import base.Result
import base.UseCaseResult
import forgotpassworddata.ForgotPasswordResponse
import repository.OnePAccountRepository
import repository.ServerErrorCodes

/** A password-reset request for [email]; sdu is the fraud-check payload, when there is one. */
data class ForgotPasswordRequest(val email: String, val sdu: String?)

/** The account is locked. */
object AccountLockedFailure

/** Sends the panelist a password-reset e-mail. */
class ForgotPasswordUseCase @javax.inject.Inject constructor(private val repository: OnePAccountRepository) {
    /**
     * The sdu value, which may be null, is passed to the repository unchanged.
     */
    suspend fun execute(request: ForgotPasswordRequest): UseCaseResult<ForgotPasswordResponse> =
        when (val result = repository.forgotPassword(request.email, request.sdu)) {
            is Result.Success -> UseCaseResult.Success(result.data)
            is Result.ServerError -> UseCaseResult.ErrorResult(
                when (result.error.code) {
                    ServerErrorCodes.ACCOUNT_LOCKED -> AccountLockedFailure
                    ServerErrorCodes.MAINTENANCE -> maintenance.MaintenanceFailure
                    // A missing message is shown as an empty string.
                    ServerErrorCodes.WRONG_EMAIL -> errors.MessageFailure(result.error.message ?: "")
                    else -> failure.HttpFailure(result.error.status.toInt(), result.error.message)
                }
            )
            is Result.Failure -> UseCaseResult.ErrorResult(result.value ?: failure.HttpFailure(result.code ?: 0, result.message))
            else -> UseCaseResult.ErrorResult(failure.EmptyFailure)
        }
}

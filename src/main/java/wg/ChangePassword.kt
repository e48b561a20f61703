/*
 * Passes both passwords to the account repository. Success and any result that is not a server
 * error come back unchanged, while a server error is rewrapped as a Failure that keeps its code
 * and message.
 */
package wg

import ai.ChangePasswordResponse
import base.Result
import repository.OnePAccountRepository
import repository.ServerErrorCodes

data class ChangePasswordRequest(val currentPassword: String, val newPassword: String)

/** The server refused the current password. */
object ChangePasswordFailure

/** Changes the signed-in panelist's password; a refused current password is a [ChangePasswordFailure]. */
class ChangePasswordUseCase @javax.inject.Inject constructor(private val repository: OnePAccountRepository) {
    /**
     * Example: a server error with code WRONG_PASSWORD gives a Failure holding
     * ChangePasswordFailure, and any other code gives a ServerFailure with the same code and
     * message.
     */
    suspend operator fun invoke(request: ChangePasswordRequest): Result<ChangePasswordResponse> =
        when (val result = repository.changePassword(request.currentPassword, request.newPassword)) {
            is Result.ServerError -> Result.Failure(
                result.error.code, result.error.message,
                if (result.error.code == ServerErrorCodes.WRONG_PASSWORD) ChangePasswordFailure
                else failure.ServerFailure(result.error.code, result.error.message, null)
            )
            else -> result
        }
}

/*
 * Sends a change of address with the current password and turns the repository's answer into a
 * UseCaseResult. Each server refusal is mapped to a failure object the screen can match on.
 */
package changeemail

import base.Result
import base.UseCaseResult
import changeemaildata.ChangeEmailResponse
import repository.OnePAccountRepository
import repository.ServerErrorCodes

data class ChangeEmailRequest(val email: String, val password: String)

/** The password given with the change was wrong. */
object WrongPasswordFailure

/** Another panelist has the new address. */
object EmailAlreadyExistsFailure

/** The server failed on its side. */
object EmailServerFailure

/** Asks to move the signed-in panelist to a new e-mail address, which they confirm from that address. */
class ChangeEmailUseCase @javax.inject.Inject constructor(private val repository: OnePAccountRepository) {
    suspend operator fun invoke(request: ChangeEmailRequest): UseCaseResult<ChangeEmailResponse> =
        when (val result = repository.changeEmail(request.email, request.password)) {
            is Result.Success -> UseCaseResult.Success(result.data)
            is Result.ServerError -> UseCaseResult.ErrorResult(
                when {
                    // The specific codes are tested before the status. So a 500 answer with the
                    // wrong-password code still gives WrongPasswordFailure, a 503 with another
                    // code gives EmailServerFailure, and a 400 with no message gives
                    // MessageFailure with empty text.
                    result.error.code == ServerErrorCodes.WRONG_PASSWORD -> WrongPasswordFailure
                    result.error.code == ServerErrorCodes.EMAIL_TAKEN -> EmailAlreadyExistsFailure
                    result.error.status.toInt() >= 500 -> EmailServerFailure
                    else -> errors.MessageFailure(result.error.message ?: "")
                }
            )
            is Result.Failure -> UseCaseResult.ErrorResult(result.value ?: EmailServerFailure)
            else -> UseCaseResult.ErrorResult(EmailServerFailure)
        }
}

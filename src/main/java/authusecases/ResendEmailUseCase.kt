/*
 * Trims the address before asking the repository, and folds a server error answer into Failure
 * with its code and message; every other result, success included, passes through unchanged.
 */
package authusecases

import authmodels.ResendEmailRequest
import base.Result
import repository.OnePAccountRepository

/** Sends the verification e-mail again; a refusal is a Failure with the server's code and message. */
class ResendEmailUseCase @javax.inject.Inject constructor(private val repository: OnePAccountRepository) {
    suspend operator fun invoke(request: ResendEmailRequest): Result<Unit> = execute(request)

    suspend fun execute(request: ResendEmailRequest): Result<Unit> =
        when (val result = repository.resendEmail(request.email.trim())) {
            is Result.ServerError -> Result.Failure(result.error.code, result.error.message)
            else -> result
        }
}

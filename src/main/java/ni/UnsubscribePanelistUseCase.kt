/*
 * Reads the stored panelist id, asks the repository to unsubscribe it, and turns the repository's
 * Result into a UseCaseResult for the caller.
 */
package ni

import base.Result
import base.UseCaseResult
import core.AppConfig
import repository.OnePAccountRepository
import javax.inject.Inject

/** The server's answer to an unsubscribe. */
data class UnsubscribeResponse(@com.google.gson.annotations.SerializedName("message") val message: String?)

/** Ends the signed-in panelist's membership. */
class UnsubscribePanelistUseCase @Inject constructor(private val repository: OnePAccountRepository) {
    suspend fun execute(): UseCaseResult<UnsubscribeResponse> {
        // Without a stored panelist id no request is made; the caller gets EmptyFailure.
        val id = AppConfig.instance.panelistId ?: return UseCaseResult.ErrorResult(failure.EmptyFailure)
        // A network failure becomes gg.NetworkError; any other failure, and any other result, is
        // passed on as the error itself.
        return when (val result = repository.unsubscribe(id)) {
            is Result.Success -> UseCaseResult.Success(result.data)
            is Result.Failure -> UseCaseResult.ErrorResult(if (result.value == failure.NetworkFailure) gg.NetworkError else result)
            else -> UseCaseResult.ErrorResult(result)
        }
    }
}

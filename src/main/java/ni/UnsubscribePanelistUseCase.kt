package ni

import base.Result
import base.Result2
import core.AppConfig
import repository.OnePAccountRepository
import javax.inject.Inject

/** The server's answer to an unsubscribe. */
data class UnsubscribeResponse(@com.google.gson.annotations.SerializedName("message") val message: String?)

/** Ends the signed-in panelist's membership. */
class UnsubscribePanelistUseCase @Inject constructor(private val repository: OnePAccountRepository) {
    suspend fun execute(): Result2<UnsubscribeResponse> {
        val id = AppConfig.get().panelistId ?: return Result2.ErrorResult(failure.EmptyFailure)
        return when (val result = repository.unsubscribe(id)) {
            is Result.Success -> Result2.Success(result.data)
            is Result.Failure -> Result2.ErrorResult(if (result.value == failure.NetworkFailure) gg.NetworkError else result)
            else -> Result2.ErrorResult(result)
        }
    }
}

/*
 * Asks the account repository for one method's options, passing the type and status as enum names,
 * then sorts the RepositoryResult into a base Result. The when is ordered: success first, then a
 * 404, then other HTTP errors, then network errors, then anything else as it was thrown.
 */
package redemptionoptions

import base.Result
import com.jalmetra.lifepoints.core.network.ApiClient
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionOption
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType
import core.AppConfig
import redemptionstatus.RedemptionStatus
import repository.OnePAccountRepository
import retrofit2.HttpException
import javax.inject.Inject

/** Which method's options are asked for. */
data class RedemptionOptionsParams(val type: RedemptionType, val status: RedemptionStatus)

sealed class RedemptionOptionsResult {
    /** The method has no options to pick from. */
    object None : RedemptionOptionsResult()
    data class Available(val options: List<RedemptionOption>) : RedemptionOptionsResult()
    /** The server offers no options for this method at all. */
    object Unsupported : RedemptionOptionsResult()
}

/** The rewards the signed-in panelist can redeem their points for with one redemption method. */
class GetRedemptionOptionsUseCase @Inject constructor(private val repository: OnePAccountRepository) {
    suspend fun execute(params: RedemptionOptionsParams): Result<RedemptionOptionsResult> {
        val result = repository.getRedemptionOptions(AppConfig.instance.panelistId.orEmpty(), params.type.name, params.status.name)
        val error = result.error
        return when {
            // A missing body and an empty list both give None, while a list [a, b] gives
            // Available([a, b]).
            error == null -> Result.Success(result.data?.data.orEmpty().let { if (it.isEmpty()) RedemptionOptionsResult.None else RedemptionOptionsResult.Available(it) })
            // Must stay before the general HttpException branch. A 404 counts as a success meaning
            // Unsupported, while a 500, for example, becomes HttpFailure(500, the error body's
            // message or null).
            error is HttpException && error.code() == 404 -> Result.Success(RedemptionOptionsResult.Unsupported)
            error is HttpException -> Result.ErrorResult(failure.HttpFailure(error.code(), ApiClient.errorBody(error)?.message))
            ApiClient.isNetwork(error) -> Result.ErrorResult(gg.OfflineFailure)
            else -> Result.ErrorResult(error)
        }
    }
}

/*
 * Reads the methods for the stored panelist id and unwraps the repository result: the list when
 * data came back, otherwise the caught error turned into a failure by failureOf.
 */
package redemptiontypes

import base.Result
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod
import core.AppConfig
import failure.failureOf
import repository.OnePAccountRepository
import javax.inject.Inject

/** The redemption methods (gift card, charity, wallets) open to the signed-in panelist, with their status. */
class GetRedemptionTypesUseCase @Inject constructor(private val repository: OnePAccountRepository) {
    suspend fun execute(): Result<List<RedemptionMethod>> {
        val result = repository.getRedemptionTypes(AppConfig.instance.panelistId.orEmpty())
        return result.data?.let { Result.Success(it.data) } ?: Result.ErrorResult(failureOf(result.error!!))
    }
}

/*
 * Runs three steps in order and stops at the first failure: it refreshes the panelist, loads the
 * methods, then restarts the history and reads its first page.
 */
package redemptionhistory

import base.Result
import core.AppConfig
import redemptiondomain.RedemptionPage
import redemptiontypes.GetRedemptionTypesUseCase
import repository.OnePAccountRepository
import javax.inject.Inject

/**
 * The rewards screen's data: the redemption methods and the first page of the history. The panelist is read again
 * first, so that the balance kept on the device is the server's.
 */
class GetRedemptionUseCase @Inject constructor(
    private val repository: OnePAccountRepository,
    private val history: GetActivityHistoryUseCase,
    private val types: GetRedemptionTypesUseCase,
) {
    suspend fun execute(): Result<RedemptionPage> {
        // The result is ignored, so a failed refresh does not stop the screen from loading.
        repository.getPanelist(AppConfig.instance.panelistId.orEmpty())
        val methods = types.execute()
        if (methods !is Result.Success) return methods as Result.ErrorResult
        // Restarting makes every full load begin at the newest page, so the counts in the result
        // describe only that first page.
        history.restart()
        val items = history.execute()
        if (items !is Result.Success) return items as Result.ErrorResult
        return Result.Success(RedemptionPage(methods.data, items.data, history.loadedCount, history.totalCount))
    }
}

/*
 * Pages through the repository by offset. loadedCount is both the offset of the next request and
 * the number of entries read so far. The counters are state shared by every user within one view
 * model, and restart resets them before a first page.
 */
package redemptionhistory

import base.Result
import com.google.gson.annotations.SerializedName
import com.jalmetra.lifepoints.data.model.activities.Activity
import core.AppConfig
import dagger.hilt.android.scopes.ViewModelScoped
import failure.failureOf
import redemptiondomain.RedemptionCategory
import redemptiondomain.RedemptionItem
import repository.OnePAccountRepository
import javax.inject.Inject

/** One page of the panelist's history (newest first) and the number of entries in all. */
data class ActivityPage(
    @SerializedName("data") val activities: List<Activity>,
    @SerializedName("total") val total: Int,
)

/**
 * The panelist's points history, a page at a time: each call reads the page after the ones already read, and an
 * empty list once all are. One per view model, so that [GetRedemptionUseCase] and the view model share the place.
 */
@ViewModelScoped
class GetActivityHistoryUseCase @Inject constructor(private val repository: OnePAccountRepository) {
    var loadedCount = 0
        private set
    var totalCount = 0
        private set

    /** The next read starts again at the newest entry. */
    fun restart() {
        loadedCount = 0
        totalCount = 0
    }

    suspend fun execute(): Result<List<RedemptionItem>> {
        // A missing panelist id is sent as an empty string; the request is still made.
        val result = repository.getActivityPage(AppConfig.instance.panelistId.orEmpty(), loadedCount, PAGE_SIZE)
        // On failure the counters stay as they were, so the same page is asked for again next
        // time.
        val page = result.data ?: return Result.ErrorResult(failureOf(result.error!!))
        // Example: after two full pages loadedCount is 40, so the next request starts at offset 40
        // and asks for 20 more.
        loadedCount += page.activities.size
        // Taken from every page, so it follows the server's latest total.
        totalCount = page.total
        return Result.Success(page.activities.map { it.toItem() })
    }

    private fun Activity.toItem() = RedemptionItem(
        id, description, points, date,
        // The same types as the activity tab's SURVEY and REDEEM filters.
        when (type) {
            "tt_pfs", "tt_rew" -> RedemptionCategory.SURVEY
            "tt_pay", "tt_rol" -> RedemptionCategory.REDEMPTION
            else -> RedemptionCategory.OTHER
        }
    )

    companion object {
        const val PAGE_SIZE = 20
    }
}

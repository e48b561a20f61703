/*
 * Each action is a plain value sent through the view model's action channel; LoadRedemptionTypes
 * carries no data, so one object serves every send.
 */
package redemptionlist

import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod
import redemptiondomain.RedemptionCategory

/** What the rewards screen asks of its view model. */
sealed class RedemptionAction {
    data class LoadRedemptionData(val refresh: Boolean) : RedemptionAction()
    data class LoadMoreHistory(val category: RedemptionCategory) : RedemptionAction()
    data class LoadRedemptionOptions(val method: RedemptionMethod) : RedemptionAction()
    object LoadRedemptionTypes : RedemptionAction()
}

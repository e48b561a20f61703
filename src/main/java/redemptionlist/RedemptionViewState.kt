/*
 * States the rewards screen renders, as one sealed hierarchy, so a when over it must handle every
 * case: progress markers, the loaded methods, history items and page counts, the options of a
 * chosen method, and errors. Progress and Error are nested sealed classes, so a caller can test is
 * Progress or is Error to handle each group as a whole.
 */
package redemptionlist

import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionOption
import redemptiondomain.RedemptionItem

/** What the rewards screen shows. */
sealed class RedemptionViewState {
    sealed class Progress : RedemptionViewState() {
        object Loading : Progress()
        object LoadingMore : Progress()
        object Idle : Progress()
    }

    data class HistoryPage(val loadedCount: Int, val totalCount: Int, val allLoaded: Boolean) : RedemptionViewState()
    data class Loaded(val methods: List<RedemptionMethod>) : RedemptionViewState()
    data class Items(val items: List<RedemptionItem>) : RedemptionViewState()

    /** A method with no options to pick: it is redeemed as it is. */
    data class MethodSelected(val method: RedemptionMethod) : RedemptionViewState()
    data class WalletOptions(val options: List<RedemptionOption>, val method: RedemptionMethod) : RedemptionViewState()
    /**
     * Unlike WalletOptions, this keeps the full method list next to the chosen method.
     */
    data class Options(
        val options: List<RedemptionOption>,
        val method: RedemptionMethod,
        val methods: List<RedemptionMethod>,
    ) : RedemptionViewState()
    data class Unavailable(val method: RedemptionMethod) : RedemptionViewState()

    sealed class Error : RedemptionViewState() {
        data class Api(val body: String?) : Error()
        object Network : Error()
        object Unknown : Error()
    }
}

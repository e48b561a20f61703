/*
 * Holds the messages and state for the redemption-options screen. LoadOptions asks for the options
 * of one redemption type and status, and FilterOptions narrows them by a text filter.
 * RedemptionOptionsState carries the list together with its loading flag and error.
 */
package sj

import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionOption
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType
import redemptionstatus.RedemptionStatus

/** What the redemption-options screen asks of its view model. */
sealed class RedemptionOptionsIntent {
    data class LoadOptions(val type: RedemptionType, val status: RedemptionStatus) : RedemptionOptionsIntent()
    data class FilterOptions(val filter: String) : RedemptionOptionsIntent()
}

/** The redemption options shown, and whether they are loading or failed. */
data class RedemptionOptionsState(
    val isLoading: Boolean = false,
    val options: List<RedemptionOption> = emptyList(),
    val error: ErrorType? = null,
) {
    /**
     * Offline and Unknown carry nothing; Error keeps the server's message, which may be null.
     */
    sealed class ErrorType {
        data class Error(val message: String?) : ErrorType()
        object Offline : ErrorType()
        object Unknown : ErrorType()
    }
}

/*
 * Gives the why-join screen its own states and maps the view model's WhyJoinState onto them in of.
 */
package state

import bl.WhyJoinState

/** The why-join screen's states; the view model's [WhyJoinState] maps onto them. */
sealed class WhyJoinViewState {
    object Loading : WhyJoinViewState()
    object Success : WhyJoinViewState()
    sealed class Error : WhyJoinViewState() {
        object Default : Error()
        object SomethingWentWrong : Error()
    }

    companion object {
        /**
         * The when is an expression with no else, so a new WhyJoinState case stops compilation
         * until it is mapped. NoInternet shows as Default and Generic as SomethingWentWrong.
         */
        @JvmStatic
        fun of(state: WhyJoinState): WhyJoinViewState = when (state) {
            WhyJoinState.Loading -> Loading
            WhyJoinState.Success -> Success
            WhyJoinState.Error.NoInternet -> Error.Default
            WhyJoinState.Error.Generic -> Error.SomethingWentWrong
        }
    }
}

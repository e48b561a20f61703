package nj

import android.os.Bundle
import bm.WebUrlFragment
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType

/**
 * The rewards page of the panel site (LifePoints system). A cash-out or account-linking type opens the page at
 * that redemption type.
 */
class RewardsFragment : WebUrlFragment() {
    override fun pageUrl(): String {
        val type = arguments?.getParcelable<RedemptionType>(ARG_TYPE) ?: arguments?.getParcelable(ARG_LINKING_TYPE)
        return "https://www.rewards-site.example/rewards?device=app" + (type?.let { "&type=" + it.name.lowercase() } ?: "")
    }

    companion object {
        private const val ARG_TYPE = "cash_out_type"
        private const val ARG_LINKING_TYPE = "account_linking_type"

        fun newInstance(type: RedemptionType?, accountLinkingType: RedemptionType?) = RewardsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_TYPE, type)
                putParcelable(ARG_LINKING_TYPE, accountLinkingType)
            }
        }
    }
}

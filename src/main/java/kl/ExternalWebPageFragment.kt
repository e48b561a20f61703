package kl

import android.os.Bundle
import bm.WebUrlFragment
import com.jalmetra.lifepoints.features.webViewer.domain.model.ExternalWebPage

/** One of the panel site's pages (community, help center, privacy and terms pages) in the LifePoints system. */
class ExternalWebPageFragment : WebUrlFragment() {
    override fun pageUrl(): String? = arguments?.getParcelable<ExternalWebPage>(ARG_PAGE)?.let { urlOf(it) }

    companion object {
        private const val ARG_PAGE = "page"
        private const val SITE = "https://www.rewards-site.example/"

        fun urlOf(page: ExternalWebPage): String = SITE + when (page) {
            ExternalWebPage.COMMUNITY -> "community"
            ExternalWebPage.HELP_CENTER -> "help"
            ExternalWebPage.DATA_USAGE -> "data-usage"
            ExternalWebPage.PANEL_PRIVACY -> "privacy"
            ExternalWebPage.TERMS_CONDITIONS -> "terms-of-service"
            ExternalWebPage.REWARDS_TERMS -> "terms-rewards"
        } + "?device=app"

        fun newInstance(page: ExternalWebPage) =
            ExternalWebPageFragment().apply { arguments = Bundle().apply { putParcelable(ARG_PAGE, page) } }
    }
}

/*
 * Only supplies the page, by passing dashboard to siteUrl; loading and display are left to
 * ExternalWebPageFragment.
 */
package ph

import kl.ExternalWebPageFragment

/** The surveys dashboard as the panel site's web page (LifePoints system), fetched as the other site pages are. */
class DashboardWebFragment : ExternalWebPageFragment() {
    override fun externalUrl(): String = siteUrl("dashboard")

    companion object {
        fun newInstance() = DashboardWebFragment()
    }
}

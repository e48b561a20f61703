package ph

import bm.WebUrlFragment

/** The surveys dashboard as the panel site's web page (LifePoints system). */
class DashboardWebFragment : WebUrlFragment() {
    override fun pageUrl(): String = "https://www.rewards-site.example/dashboard?device=app"

    companion object {
        fun newInstance() = DashboardWebFragment()
    }
}

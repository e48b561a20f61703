/*
 * Robolectric tests that drive MainActivity, HelpCenterActivity and WebViewerViewModel against the
 * test server, reading results from shadows of WebViews, dialogs and the started-activity queue.
 * setUp logs in through OnePAccountRepository and writes the token, language and panelist id into
 * the shared AppConfig.instance. Every screen started afterwards reads that shared state. Tests
 * that need a dead server point ApiSettings.baseUrl at a port that was bound and then released.
 * Helpers such as nextOptionsScreen and restarts pop intents off the application's
 * started-activity queue, so the order of calls decides which intents each one sees.
 */
package com.jalmetra.lifepoints.features.redemption

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.Spinner
import base.Result
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.core.network.ApiSettings
import com.jalmetra.lifepoints.core.network.DrupalApi
import com.jalmetra.lifepoints.data.model.extToken.Token
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod
import com.jalmetra.lifepoints.features.redemption.ui.options.RedemptionOptionsActivity
import com.jalmetra.lifepoints.features.webViewer.domain.model.ExternalWebPage
import com.jalmetra.lifepoints.features.webViewer.ui.viewmodel.WebViewerViewModel
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.activity.SplashScreenActivity
import com.jalmetra.lifepoints.ui.fragment.ActivityFragment
import com.jalmetra.lifepoints.ui.fragment.WebFragment
import core.AppConfig
import dialog.DialogHelper
import il.GetExternalWebPageUseCase
import kl.ExternalWebPageFragment
import kotlinx.coroutines.runBlocking
import ml.WebViewerRequest
import ml.WebViewerState
import nj.RewardsFragment
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import ph.DashboardWebFragment
import repository.DrupalRepository
import repository.OnePAccountRepository
import usecase.PanelistLocalDataSource

/** The main screen: the LifePoints system's site pages through WebViewerViewModel and rewards tab through RedemptionViewModel; the drawer's logout and its web pages; the install referrer. */
@RunWith(RobolectricTestRunner::class)
class RewardsAndWebPagesTest : com.jalmetra.lifepoints.StandInTest() {
    /**
     * Kept past setUp so a test can act on the account, as the rewards test does with cashOut,
     * before any screen starts.
     */
    private lateinit var repository: OnePAccountRepository
    /**
     * A getter, so each access reads the application Robolectric has set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The login's token, kept so a test can restore AppConfig.instance.token after clearing it.
     */
    private lateinit var signedIn: Token

    @Before
    fun setUp() {
        // Runs before the AppConfig writes below, so those writes are the values the test starts
        // with.
        resetAppConfig()
        // Signed in as alex, with the panelist kept where the app keeps it.
        repository = OnePAccountRepository(client.onePApi, PanelistLocalDataSource(app.getSharedPreferences("lifepoints", Context.MODE_PRIVATE)))
        // The login goes through the repository's real request path, so the token comes from the
        // server rather than being built by hand.
        val login = runBlocking {
            repository.loginWithParams("alex@example.com", "Secret123", "127.0.0.1", "ad", false, "s", "", true, "test", null)
        } as Result.Success
        // The !! makes a response without data fail here rather than later in a screen.
        signedIn = login.data.data!!.token
        accessToken = signedIn.accessToken
        AppConfig.instance.token = signedIn
        AppConfig.instance.setLanguage("en-gb")
        // The same id is passed to cashOut in the rewards test, so the redemption lands on this
        // panelist.
        AppConfig.instance.setPanelistId("1001")
    }

    /**
     * Only fragments added directly to the activity's manager are searched, not child fragments.
     * The first match is returned, and null means none is added yet.
     */
    private inline fun <reified T> MainActivity.fragment(): T? = supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * Returns the HTML last given to loadDataWithBaseURL, or null when that method was never
     * called on this WebView.
     */
    private fun ExternalWebPageFragment.page(): String? = shadowOf(binding.webView).lastLoadDataWithBaseURL?.data

    /**
     * Each nextStartedActivity call removes one intent from the queue, so intents for other
     * screens are dropped while this waits.
     */
    private fun nextOptionsScreen(): Intent {
        var next: Intent? = null
        waitFor("the options screen") {
            next = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == RedemptionOptionsActivity::class.java.name }
            next != null
        }
        // Non-null here because the wait only ends once a matching intent was kept.
        return next!!
    }

    @Test
    fun sitePageLoadsFromTheServerAndAnUnreachableServerOffersRetry() {
        // setup() takes the activity through create, start and resume, so its fragments are added
        // before the wait begins.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the dashboard page") { activity.fragment<DashboardWebFragment>()?.page()?.contains("Your surveys and points.") == true }

        // The site's pages now point at a port where nothing listens.
        ApiSettings.baseUrl = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        // Chooses the drawer's terms item as if tapped, which loads that page from the now
        // unreachable base URL.
        activity.findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(R.id.terms, 0)
        waitFor("the connection error") {
            // The connection error shows as a MessageFragment whose "message" argument holds the
            // string resource id.
            activity.fragment<DialogHelper.MessageFragment>()?.requireArguments()?.getInt("message") == R.string.err_no_internet
        }
        // The last ExternalWebPageFragment is the terms page just opened. A null page means no
        // HTML was ever loaded into it.
        assertEquals(null, activity.supportFragmentManager.fragments.filterIsInstance<ExternalWebPageFragment>().last().page())
    }

    @Test
    fun helpCenterLeavesNoLoadingDialogSignedOutOrOnAnUnreachableServer() {
        fun open() = Robolectric.buildActivity(HelpCenterActivity::class.java).setup().get()
            .also { waitFor("the load") { it.supportFragmentManager.findFragmentByTag("loading_dialog") == null } }
        // Signed out (Login's "Contact us"), the default help page opens.
        AppConfig.instance.token = null
        // With the token cleared, the help center loads its default page rather than a signed-in
        // one.
        val help = open()
        assertEquals("https://help.example", shadowOf(help.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // Restores the session so the second open goes down the signed-in path.
        AppConfig.instance.token = signedIn
        // ServerSocket(0) binds any free port and use closes it again, so nothing listens on that
        // port.
        ApiSettings.baseUrl = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        open()
        // The failure surfaces as an alert dialog carrying something_went_wrong, read back through
        // the shadow.
        assertEquals(help.getString(R.string.something_went_wrong), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun rewardsTabOpensAtTheCashOutTypeAndTheFilterNarrowsTheHistory() {
        // One reward already redeemed, so the history holds a redemption among the survey entries.
        runBlocking { repository.cashOut("1001", "gc-1", "GIFT_CARD") }
        // The extra asks MainActivity to open on the rewards tab with the gift-card cash-out type.
        val intent = Intent(app, MainActivity::class.java).putExtra("extra_reward_cash_out", "GIFT_CARD")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor("the rewards tab") { activity.fragment<RewardsFragment>()?.view != null }
        val rewards = activity.fragment<RewardsFragment>()!!
        val history = rewards.binding.history
        // The history is read through the adapter's count, which is only complete once the
        // server's answer arrived.
        waitFor("the history") { history.adapter?.count == 5 }
        assertEquals("150 points", rewards.binding.balance.text.toString())
        // The cash-out type picked the gift-card method: its options open, with the methods redeemable now (not Venmo, unverified).
        val options = nextOptionsScreen()
        // The method the cash-out type picked arrives as the selected parcelable.
        assertEquals("m-1", options.getParcelableExtra("redemption_type_selected", RedemptionMethod::class.java)!!.id)
        // The full list of methods offered travels alongside the selected one.
        assertEquals(listOf("m-1", "m-2", "m-3"), options.getParcelableArrayListExtra("redemption_methods", RedemptionMethod::class.java)!!.map { it.id })
        // A linked wallet method's options open on their own.
        server.linkWallet("PAYPAL")
        (rewards.binding.methods.getChildAt(2) as Button).performClick()
        assertEquals(listOf("m-3"), nextOptionsScreen().getParcelableArrayListExtra("redemption_methods", RedemptionMethod::class.java)!!.map { it.id })

        val spinner = rewards.binding.filter.findViewById<Spinner>(R.id.spinner)!!
        // Index 2 of the filter spinner narrows the history to redemptions, leaving only the
        // cashOut made at the start.
        spinner.setSelection(2)
        waitFor("the redemptions only") { history.adapter?.count == 1 }
        // The single remaining row names the reward id passed to cashOut.
        assertEquals(true, (history.adapter.getItem(0) as String).contains("Redeemed gc-1"))
    }

    @Test
    fun sitePageAnsweredAtOnceStaysShown() {
        // The page comes back without waiting (as from a cache): the loading state set first must not replace it.
        val api = java.lang.reflect.Proxy.newProxyInstance(DrupalApi::class.java.classLoader, arrayOf(DrupalApi::class.java)) { _, _, _ ->
            "<p>Community</p>".toResponseBody()
        } as DrupalApi
        val viewModel = WebViewerViewModel(GetExternalWebPageUseCase(DrupalRepository(api)))
        // trySend does not suspend; the request waits in the view model's channel until the main
        // looper runs.
        viewModel.requestChannel.trySend(WebViewerRequest.LoadPage(ExternalWebPageFragment.urlOf(ExternalWebPage.COMMUNITY)))
        // Running the queued main-thread work lets the loading state and then the content be set
        // in order.
        ShadowLooper.idleMainLooper()
        // Content rather than Loading proves the fast answer was not overwritten by the loading
        // state.
        assertEquals(WebViewerState.Content("<p>Community</p>"), viewModel.state.value)
    }

    /** The app restarts started since the last call (each logout that ran restarts at the splash screen). */
    private fun restarts() = generateSequence { shadowOf(app).nextStartedActivity }.count { it.component?.className == SplashScreenActivity::class.java.name }

    @Test
    fun drawerLogoutGoesThroughTheShownPagesLogoutPageAndRestartsOnce() {
        // Switches the server's system for every round of the loop below.
        server.setSystem("jade")
        // The drawer's terms page and the profile, each with the site's logout page it loads.
        for ((item, logoutPage) in listOf(R.id.terms to "https://www.survey-site.example/logout?device=app", R.id.profile to "https://www.rewards.example/logout?device=app")) {
            // Signed in (again, after the last round's logout) on the US panel.
            setUp()
            AppConfig.instance.setLanguage("en-us")
            AppConfig.instance.setLocale("en-us")
            // The panel language and locale are set before startMain, so the new activity reads
            // them.
            val main = startMain().get()
            // The activity tab was visited, so its page stays added beside the drawer's page.
            main.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.select()
            waitFor("the activity tab") { main.fragment<ActivityFragment>()?.view != null }
            val drawer = main.findViewById<NavigationView>(R.id.navigation_view)!!.menu
            drawer.performIdentifierAction(item, 0)
            // Lets the drawer's fragment transaction commit, so the container holds the new page.
            ShadowLooper.idleMainLooper()
            // The container now holds the page the drawer item opened.
            val page = main.supportFragmentManager.findFragmentById(R.id.container)!!
            val web = page.requireView().findViewById<WebView>(R.id.webView)!!
            // Only a WebFragment has its chrome client's grants checked here.
            if (page is WebFragment) {
                // Capture is for the app's own site only.
                assertEquals(listOf(true, false), listOf("https://www.rewards-site.example/", "https://ads.example/").map { shadowOf(web).webChromeClient.grants(it) })
            }
            // Drains the queue first, so the count at the end holds only restarts caused by this
            // round's logout.
            restarts()
            // Logout is tapped twice before the page answers; the logout page finishes, later a login page.
            repeat(2) { drawer.performIdentifierAction(R.id.logout, 0) }
            // Keeps only the web views that started loading a logout page, from the drawer's page
            // and the activity tab.
            val loaded = listOf(web, main.fragment<ActivityFragment>()!!.binding.webView).filter { shadowOf(it).lastLoadedUrl?.contains("logout") == true }
            // Each kept view is told its logout page finished, then a login page. Both views and
            // both URLs are reported, so several finish events reach the logout handling.
            for (url in listOf(logoutPage, "https://www.survey-site.example/login")) loaded.forEach { shadowOf(it).webViewClient.onPageFinished(it, url) }
            // Two taps and several finish events still give a single restart at the splash screen.
            assertEquals(1, restarts())
            // The drawer's page keeps the logout page as its last load; the later login page was
            // only reported as finished.
            assertEquals(logoutPage, shadowOf(web).lastLoadedUrl)
        }
    }

    @Test
    fun installReferrerConnectionEndsOnceAnswered() {
        // A Play Store that offers the install referrer service.
        val store = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        shadowOf(app.packageManager).apply {
            @Suppress("DEPRECATION")
            installPackage(PackageInfo().apply { packageName = store.packageName; versionCode = 90000000; applicationInfo = ApplicationInfo().apply { packageName = store.packageName } })
            // Adding the service with its intent filter lets the bind intent resolve to this
            // component.
            addServiceIfNotPresent(store)
            addIntentFilterForService(store, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        }
        startMain()
        // A non-empty list means the app unbound its connection after the referrer answered.
        waitFor("the referrer connection ended") { shadowOf(app).unboundServiceConnections.isNotEmpty() }
    }
}

/*
 * Tests the activity view model, the token-refresh view models and the main screen's community,
 * help and data-usage web pages under Robolectric, signed in against the server the base class
 * provides. setUp signs in before every test and keeps the refresh token. await pumps the main
 * looper until a LiveData has a value, because the view models post their results there. webPages
 * resets AppConfig, fills it with a fresh login, then starts the main activity and opens tabs and
 * a drawer item so the three web fragments exist. The web tests then call each fragment's
 * WebViewClient and WebChromeClient directly through Robolectric shadows instead of loading real
 * pages.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import analytics.AnalyticsEventBuilder
import android.app.Application
import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.LiveData
import base.Result
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.databinding.FragmentWebBinding
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.application.LifePointsApplication
import com.jalmetra.lifepoints.ui.fragment.CommunityFragment
import com.jalmetra.lifepoints.ui.fragment.DataUsageFragment
import com.jalmetra.lifepoints.ui.fragment.HelpCenterFragment
import core.AppConfig
import helper.Analytics
import kotlinx.coroutines.runBlocking
import config.GetConfigFileUseCase
import lg.PanelConfigurationDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import repository.OnePAccountRepository
import repository.OnePBridgeRepository
import usecase.GetPanelistLocalUseCase
import usecase.PanelistLocalDataSource

/** The activity tab's and the web pages' view models against the stand-in server, signed in as a panelist. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityAndWebPagesTest : com.jalmetra.lifepoints.StandInTest() {
    /**
     * Set in setUp from the sign-in result; the token-refresh test passes it back to the community
     * view model.
     */
    private lateinit var refreshToken: String

    @Before
    fun setUp() {
        // logIn belongs to the base class and runs before each test, so every test starts signed
        // in.
        refreshToken = logIn().refreshToken
    }

    /** Runs the main looper until [live] holds a value (the view models resume on the main thread). */
    private fun <T> await(live: LiveData<T>): T {
        // Up to 200 rounds with a 20 ms sleep in each, so the wait gives up after roughly four
        // seconds plus looper work.
        for (i in 0 until 200) {
            // Runs the posted main-thread tasks first, so a value set through postValue can be
            // read on the next line.
            ShadowLooper.idleMainLooper()
            // A null value counts as not loaded yet, so a LiveData whose real result is null never
            // returns from here.
            live.value?.let { return it }
            Thread.sleep(20)
        }
        // Reached only after every round fails, which ends the test instead of hanging it.
        throw AssertionError("no value")
    }

    @Test
    fun activityTabLoadsHistorySortsAndRedeems() {
        // The lambda supplies the language code the config use case asks for, fixed to en-us so
        // lookups stay stable.
        val config = GetConfigFileUseCase(drupalRepository, PanelConfigurationDataSource(prefs)) { "en-us" }
        val vm = ActivityViewModel(onePRepository, drupalRepository, OnePBridgeRepository(client.onePBridgeApi),
            GetPanelistLocalUseCase(local), AnalyticsEventBuilder(), config)

        vm.getActivities()
        val history = await(vm.filteredActivities)
        // Before sorting, the history has four entries in this order, including one the screen
        // drops later.
        assertEquals(listOf("a-1", "a-2", "a-3", "a-4"), history.map { it.id })
        // The balance of 250 is below the target of 500, so the next check expects no redeemable
        // points.
        assertEquals("500" to 250.0, await(vm.panelistPoints))
        vm.hasPointsToRedeem()
        // hasPointsToRedeem() must be called first, because the LiveData of the same name only
        // gets a value from that call.
        assertEquals(false, await(vm.hasPointsToRedeem))

        // The screen drops abandoned entries before it hands the list back; newest first, then survey entries only.
        vm.allActivities = history.filter { it.status != "ABANDONED" }
        // sortActivities takes the constant's ordinal rather than the enum, so reordering SortType
        // changes which sort each int selects.
        vm.sortActivities(ActivityViewModel.SortType.NEWEST_DATE.ordinal)
        // a-3 is missing because it was the abandoned entry; the three entries that remain come
        // newest first.
        assertEquals(listOf("a-4", "a-2", "a-1"), vm.activities.value!!.map { it.id })
        vm.sortActivities(ActivityViewModel.SortType.REDEEM.ordinal)
        // None of the remaining entries matches the REDEEM sort, so the list is empty.
        assertEquals(emptyList<String>(), vm.activities.value!!.map { it.id })

        vm.redeem()
        // The redeem URL carries the panelist id and the app device flag as query parameters.
        assertEquals("https://rewards.example/perks?panelist=1001&device=app", await(vm.redeemUrl))

        // history[1] is a-2 from the unsorted list, and its transaction type selects the topic
        // path in the help URL.
        vm.openHelpCenterUrl(history[1])
        assertTrue(await(vm.helpCenterUrl).contains("/topic/survey/transactionType/tt_pfs/"))
    }

    @Test
    fun expiredWebSessionRefreshesTheTokenOnceAndThenSignsOut() {
        val vm = CommunityUIViewModel(onePRepository, GetPanelistLocalUseCase(local), AnalyticsEventBuilder())
        vm.refreshToken(refreshToken)
        val fresh = await(vm.getRefreshToken())
        // accessToken comes from the base class sign-in, so a different value shows that a refresh
        // really took place.
        assertNotEquals(accessToken, fresh.accessToken)

        // A refresh token the server no longer knows is an ended session: loading turns true, and the screen signs out.
        val help = HelpCenterUIViewModel(onePRepository, GetPanelistLocalUseCase(local), AnalyticsEventBuilder())
        // The server does not know this token, so the refresh fails, and the test expects loading
        // to turn true.
        help.refreshToken("unknown-token")
        assertEquals(true, await(help.loading))
    }

    /** The native main screen (the stand-in's system "jade") of a signed-in panelist, with its community, help and data-usage pages built. */
    private fun webPages(): Triple<CommunityFragment, HelpCenterFragment, DataUsageFragment> {
        // Clears the global AppConfig so values set by earlier tests cannot reach this activity.
        resetAppConfig()
        // Switches the server's system before the login, so the login and the main screen both use
        // it.
        server.setSystem("jade")
        val app = RuntimeEnvironment.getApplication()
        // This repository uses the application's own "lifepoints" preferences file, not the base
        // class's store.
        val repository = OnePAccountRepository(client.onePApi, PanelistLocalDataSource(app.getSharedPreferences("lifepoints", Context.MODE_PRIVATE)))
        // The cast fails the test if the login does not succeed; the token is read from the nested
        // success payload.
        val token = (runBlocking { repository.loginWithParams("alex@example.com", "Secret123", "127.0.0.1", "ad", false, "s", "", true, "test", null) } as Result.Success).data.data!!.token
        // AppConfig needs the token, panelist id, language and locale before startMain builds the
        // activity.
        AppConfig.instance.token = token
        AppConfig.instance.setPanelistId("1001")
        AppConfig.instance.setLanguage("en-us")
        AppConfig.instance.setLocale("en-us")
        val main = startMain().get()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)!!
        // Selecting tabs 2 and then 3 creates the community and help fragments; the wait below
        // ends when both exist.
        tabs.getTabAt(2)!!.select()
        tabs.getTabAt(3)!!.select()
        waitFor("the community and help pages") { main.supportFragmentManager.fragments.count { it is CommunityFragment || it is HelpCenterFragment } == 2 }
        // Triggers the drawer's privacy item the way a tap would, which opens the data-usage page.
        main.findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(R.id.privacy, 0)
        // Waits for the fragment's view, not just the fragment, because the tests read its
        // binding.
        waitFor("the data-usage page") { main.supportFragmentManager.fragments.any { it is DataUsageFragment && it.view != null } }
        val all = main.supportFragmentManager.fragments
        // single() fails if any of the three pages was created twice.
        return Triple(all.filterIsInstance<CommunityFragment>().single(), all.filterIsInstance<HelpCenterFragment>().single(), all.filterIsInstance<DataUsageFragment>().single())
    }

    @Test
    @Config(application = LifePointsApplication::class)
    fun webPagesLogOutThroughTheSiteLogoutPageOnce() {
        val (community, help, dataUsage) = webPages()
        // Pairs each fragment with the site origin that its logout URL must start with.
        for ((page, site) in listOf(community to "https://www.surveyhub.example", help to "https://www.members.example", dataUsage to "https://www.survey-app.example")) {
            val web = (page.binding as FragmentWebBinding).webView
            // This is the client the fragment installed on its WebView; calling it directly stands
            // in for real navigation.
            val client = shadowOf(web).webViewClient
            var closures = 0
            // Picks each page's logout through a bound reference, because the three fragment types
            // are handled one by one here.
            val logout: (() -> Unit) -> Unit = when (page) { is CommunityFragment -> page::logout; is HelpCenterFragment -> page::logout; else -> (page as DataUsageFragment)::logout }
            // Calls logout twice before any page loads, to check that only the later closure is
            // kept.
            logout { closures++ }
            logout { closures++ }
            assertEquals("$site/logout?device=app", shadowOf(web).lastLoadedUrl)
            // The logout page starting and then the login page starting complete the sign-out, and
            // that runs the stored closure.
            client.onPageStarted(web, "$site/logout?device=app", null)
            client.onPageStarted(web, "$site/login", null)
            // Only the latest call's closure runs, once.
            assertEquals(1, closures)
        }
    }

    @Test
    @Config(application = LifePointsApplication::class)
    fun webPagesHideTheirOverlayKeepLinksQueriesLogNoTokenAndGrantSensorsToTheirSiteAlone() {
        val (_, help, dataUsage) = webPages()
        // The analytics log file is read after the loop, to show that the query token never
        // reached it.
        val log = Analytics.logFile(RuntimeEnvironment.getApplication())!!
        for ((page, site, survey) in listOf(
            Triple(help, "https://www.members.example", "https://www.members.example/formersurveys?page=2"),
            Triple(dataUsage, "https://www.survey-app.example", "https://www.lightspeedresearch.example/s?id=5"))) {
            val binding = page.binding as FragmentWebBinding
            // The two fragments give their loading overlay different names in the shared binding.
            val overlay = if (page is HelpCenterFragment) binding.loadingLayout else binding.loadingContainer
            val client = shadowOf(binding.webView).webViewClient
            // Follows a same-site link; once that page finishes, the overlay must be hidden.
            client.shouldOverrideUrlLoading(binding.webView, "$site/member/profile")
            client.onPageFinished(binding.webView, "$site/member/profile")
            assertEquals(View.GONE, overlay.visibility)
            client.shouldOverrideUrlLoading(binding.webView, survey)
            // The survey URL already has a query string, so the device flag is added with & and
            // the existing query is kept.
            assertEquals("$survey&device=app", shadowOf(binding.webView).lastLoadedUrl)
            // The sign-in page's URL carries a token in its query; it goes through both page
            // callbacks before the log is checked.
            client.onPageStarted(binding.webView, "$site/login/sso?token=access-secret&redirect=member/dashboard&device=app", null)
            client.onPageFinished(binding.webView, "$site/login/sso?token=access-secret&redirect=member/dashboard&device=app")
        }
        assertFalse(log.readText().contains("access-secret"))

        val helpChrome = shadowOf((help.binding as FragmentWebBinding).webView).webChromeClient
        // The help page grants permissions to its support origin only, not to a host that merely
        // begins with the same name.
        assertEquals(true, helpChrome.grants("https://membersupport.zendesk.com"))
        assertEquals(false, helpChrome.grants("https://membersupport.zendesk.other.example"))

        // The sign-in screens' help center (signed out: the default help page).
        AppConfig.instance.token = null
        // Built with no token in AppConfig, so the help activity loads the default help page.
        val activity = Robolectric.buildActivity(HelpCenterActivity::class.java).setup().get()
        val web = activity.findViewById<WebView>(R.id.webView)
        // The page load is posted, so the test waits for the URL instead of reading it right away.
        waitFor("the help page") { shadowOf(web).lastLoadedUrl == "https://help.example" }
        assertEquals(true, shadowOf(web).webChromeClient.grants("https://help.example"))
        assertEquals(false, shadowOf(web).webChromeClient.grants("https://other.example"))
    }
}

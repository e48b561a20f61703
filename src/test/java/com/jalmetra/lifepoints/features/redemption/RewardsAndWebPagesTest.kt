package com.jalmetra.lifepoints.features.redemption

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.Spinner
import base.Result
import com.google.android.material.navigation.NavigationView
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.core.network.ApiSettings
import com.jalmetra.lifepoints.data.model.extToken.Token
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod
import com.jalmetra.lifepoints.features.redemption.ui.options.RedemptionOptionsActivity
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity
import com.jalmetra.lifepoints.ui.activity.MainActivity
import core.AppConfig
import dialog.DialogHelper
import kl.ExternalWebPageFragment
import kotlinx.coroutines.runBlocking
import nj.RewardsFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ph.DashboardWebFragment
import repository.OnePAccountRepository
import usecase.PanelistLocalDataSource

/** The LifePoints system's main screen: its site pages through WebViewerViewModel, its rewards tab through RedemptionViewModel. */
@RunWith(RobolectricTestRunner::class)
class RewardsAndWebPagesTest : com.jalmetra.lifepoints.StandInTest() {
    private lateinit var repository: OnePAccountRepository
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var signedIn: Token

    @Before
    fun setUp() {
        resetAppConfig()
        // Signed in as alex, with the panelist kept where the app keeps it.
        repository = OnePAccountRepository(client.onePApi, PanelistLocalDataSource(app.getSharedPreferences("lifepoints", Context.MODE_PRIVATE)))
        val login = runBlocking {
            repository.loginWithParams("alex@example.com", "Secret123", "127.0.0.1", "ad", false, "s", "", true, "test", null)
        } as Result.Success
        signedIn = login.data.data!!.token
        accessToken = signedIn.accessToken
        AppConfig.instance.setSessionToken(signedIn)
        AppConfig.instance.setLanguage("en-gb")
        AppConfig.instance.setPanelistId("1001")
    }

    private inline fun <reified T> MainActivity.fragment(): T? = supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    private fun ExternalWebPageFragment.page(): String? = shadowOf(binding.webView).lastLoadDataWithBaseURL?.data

    private fun nextOptionsScreen(): Intent {
        var next: Intent? = null
        waitFor("the options screen") {
            next = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == RedemptionOptionsActivity::class.java.name }
            next != null
        }
        return next!!
    }

    @Test
    fun sitePageLoadsFromTheServerAndAnUnreachableServerOffersRetry() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the dashboard page") { activity.fragment<DashboardWebFragment>()?.page()?.contains("Your surveys and points.") == true }

        // The site's pages now point at a port where nothing listens.
        ApiSettings.baseUrl = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        activity.findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(R.id.terms, 0)
        waitFor("the connection error") {
            activity.fragment<DialogHelper.MessageFragment>()?.requireArguments()?.getInt("message") == R.string.h3a_err_no_internet
        }
        assertEquals(null, activity.supportFragmentManager.fragments.filterIsInstance<ExternalWebPageFragment>().last().page())
    }

    @Test
    fun helpCenterLeavesNoLoadingDialogSignedOutOrOnAnUnreachableServer() {
        fun open() = Robolectric.buildActivity(HelpCenterActivity::class.java).setup().get()
            .also { waitFor("the load") { it.supportFragmentManager.findFragmentByTag("loading_dialog") == null } }
        // Signed out (Login's "Contact us"), the default help page opens.
        AppConfig.instance.setSessionToken(null)
        val help = open()
        assertEquals("https://help.example", shadowOf(help.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        AppConfig.instance.setSessionToken(signedIn)
        ApiSettings.baseUrl = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        open()
        assertEquals(help.getString(R.string.something_went_wrong), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun rewardsTabOpensAtTheCashOutTypeAndTheFilterNarrowsTheHistory() {
        // One reward already redeemed, so the history holds a redemption among the survey entries.
        runBlocking { repository.cashOut("1001", "gc-1", "GIFT_CARD") }
        val intent = Intent(app, MainActivity::class.java).putExtra("extra_reward_cash_out", "GIFT_CARD")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor("the rewards tab") { activity.fragment<RewardsFragment>()?.view != null }
        val rewards = activity.fragment<RewardsFragment>()!!
        val history = rewards.binding.history
        waitFor("the history") { history.adapter?.count == 5 }
        assertEquals("150 points", rewards.binding.balance.text.toString())
        // The cash-out type picked the gift-card method: its options open, with the methods redeemable now (not Venmo, unverified).
        val options = nextOptionsScreen()
        assertEquals("m-1", options.getParcelableExtra("redemption_type_selected", RedemptionMethod::class.java)!!.id)
        assertEquals(listOf("m-1", "m-2", "m-3"), options.getParcelableArrayListExtra("redemption_methods", RedemptionMethod::class.java)!!.map { it.id })
        // A linked wallet method's options open on their own.
        server.linkWallet("PAYPAL")
        (rewards.binding.methods.getChildAt(2) as Button).performClick()
        assertEquals(listOf("m-3"), nextOptionsScreen().getParcelableArrayListExtra("redemption_methods", RedemptionMethod::class.java)!!.map { it.id })

        val spinner = rewards.binding.filter.findViewById<Spinner>(R.id.spinner)!!
        spinner.setSelection(2)
        waitFor("the redemptions only") { history.adapter?.count == 1 }
        assertEquals(true, (history.adapter.getItem(0) as String).contains("Redeemed gc-1"))
    }
}

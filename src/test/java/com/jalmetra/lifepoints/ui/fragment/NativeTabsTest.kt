/*
 * Runs the native pages (the server's "jade" system) inside the real main screen and its
 * fragments, signed in as alex before each test. setUp logs in through the account repository,
 * which writes the panelist to the same "lifepoints" preferences the app reads, then copies the
 * token, panelist id, language and locale into AppConfig. Tests open the main screen, wait for
 * fragments and views to fill, and act through clicks, spinner selections and direct WebView
 * client calls. They check both the screens and standIn(), the server's data as JSON, which they
 * also edit to steer the server. Tests not about the tour call hideTours() first, so its dialog
 * and balloons stay out of the way.
 */
package com.jalmetra.lifepoints.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import base.Result
import bm.WebUrlFragment
import com.google.android.material.tabs.TabLayout
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.core.network.ApiSettings
import com.jalmetra.lifepoints.ui.activity.HealthSurveyActivity
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.activity.SplashScreenActivity
import com.jalmetra.lifepoints.ui.activity.SurveyEndMessageActivity
import com.jalmetra.lifepoints.ui.viewmodel.DashboardViewModel
import com.jalmetra.lifepoints.ui.viewmodel.SurveyViewModel
import com.skydoves.balloon.Balloon
import core.AppConfig
import dialog.DialogHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import repository.OnePAccountRepository
import usecase.PanelistLocalDataSource

/** The native page set (the stand-in's system "jade"): the dashboard's tour, list, points, quick polls, the health survey and the activity tab's help. */
@RunWith(RobolectricTestRunner::class)
class NativeTabsTest : com.jalmetra.lifepoints.StandInTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetAppConfig()
        // Setting the system first makes the login and every later call use the native page set.
        server.setSystem("jade")
        // Signed in as alex, with the panelist kept where the app keeps it.
        val repository = OnePAccountRepository(client.onePApi, PanelistLocalDataSource(app.getSharedPreferences("lifepoints", Context.MODE_PRIVATE)))
        val login = runBlocking {
            repository.loginWithParams("alex@example.com", "Secret123", "127.0.0.1", "ad", false, "s", "", true, "test", null)
        } as Result.Success
        // The token is kept as the base's accessToken and in AppConfig, where the app reads it.
        accessToken = login.data.data!!.token.accessToken
        AppConfig.instance.token = login.data.data!!.token
        AppConfig.instance.setPanelistId("1001")
        AppConfig.instance.setLanguage("en-us")
        AppConfig.instance.setLocale("en-us")
    }

    /**
     * commit writes synchronously, so both tours are stored as hidden before the main screen reads
     * them.
     */
    private fun hideTours() = PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("product_tour_four_state", "{\"hideTour\":true}").putString("product_tour_five_state", "{\"hideTour\":true}").commit()

    /**
     * The first attached fragment of type T, or null while none has been added.
     */
    private inline fun <reified T> MainActivity.fragment(): T? = supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * Casts every child to TextView, so it suits only lists whose rows are text views and throws
     * otherwise.
     */
    private fun RecyclerView.texts() = views().map { (it as TextView).text.toString() }

    /**
     * Only the children currently laid out, which for a RecyclerView are the visible rows.
     */
    private fun ViewGroup.views(): List<View> = (0 until childCount).map { getChildAt(it) }

    /**
     * The view and all its descendants, depth first, each parent before its children.
     */
    private fun View.all(): List<View> = listOf(this) + (this as? ViewGroup)?.views().orEmpty().flatMap { it.all() }

    private fun MainActivity.dashboard(): NativeDashboardUiFragment {
        // Two survey rows mark the dashboard as loaded; the safe calls keep the wait polling while
        // the fragment or its binding is still missing.
        waitFor("the dashboard's surveys") { fragment<NativeDashboardUiFragment>()?.binding?.surveysRecycler?.childCount == 2 }
        return fragment()!!
    }

    @Test
    fun productTourRunsThroughTheFirstSurveyStepAndRunsOnce() {
        val dashboard = startMain().get().dashboard()
        // Among the shown dialogs, the tour's welcome is the one with a close button.
        waitFor("the tour's welcome") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.tour_close_button) != null } }
        ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.tour_close_button) != null }.findViewById<Button>(R.id.tour_close_button)!!.performClick()

        // Each balloon leads to the next when it is dismissed: points card (3), the tabs (7, 8), help (9), the first survey (10).
        val balloonField = dashboard.viewModel.javaClass.getDeclaredField("balloon").apply { isAccessible = true }
        val shown = mutableListOf<Balloon>()
        repeat(5) {
            // balloon is private in the view model and is read by reflection on each poll. Each
            // round waits for a showing balloon not seen before and dismisses it, which brings on
            // the next; five rounds reach the first survey.
            waitFor("balloon ${it + 1}") { (balloonField.get(dashboard.viewModel) as Balloon?)?.let { b -> b.isShowing && b !in shown } == true }
            shown += balloonField.get(dashboard.viewModel) as Balloon
            shown.last().dismiss()
        }
        assertEquals(5, shown.size)
        // The tour is kept as seen, so it is not offered again.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("product_tour_five_state", "")!!.contains("\"hideTour\":true"))
    }

    @Test
    fun dashboardShowsTheRedeemLabelAndTheFiltersSplitTopFromOngoing() {
        hideTours()
        val dashboard = startMain().get().dashboard()
        waitFor("the points") { dashboard.binding.pointsCardViewDashboard.pointsLabel.text.isNotEmpty() }
        // The backslash keeps the dollar sign from starting a Kotlin string template.
        assertEquals("You need 250 more points to redeem \$5.", dashboard.binding.pointsCardViewDashboard.pointsLabel.text.toString())

        val spinner: Spinner = dashboard.binding.filterSpinner
        // Filter index 2 leaves only the ongoing survey 5002 and index 1 only the top survey 5001,
        // each checked as the text the single row starts with.
        spinner.setSelection(2)
        waitFor("the ongoing survey") { dashboard.binding.surveysRecycler.texts().let { it.size == 1 && it[0].startsWith("Survey 5002") } }
        spinner.setSelection(1)
        waitFor("the top survey") { dashboard.binding.surveysRecycler.texts().let { it.size == 1 && it[0].startsWith("Survey 5001") } }
    }

    @Test
    fun quickPollsStayOnAnUnansweredQuestionMoveOnWhenAnsweredAndCountFivePointsEach() {
        hideTours()
        startMain().get()
        val submitText = app.getString(R.string.quick_poll_submit)
        // The quick polls sheet is the last showing dialog with the submit text on a button
        // anywhere in its view tree.
        fun sheet() = ShadowDialog.getShownDialogs().lastOrNull { d -> d.isShowing && d.window!!.decorView.all().any { it is Button && it.text == submitText } }
        waitFor("the quick polls") { sheet() != null }
        val sheet: Dialog = sheet()!!
        fun content() = sheet.window!!.decorView.all()
        fun submit() = content().filterIsInstance<Button>().first { it.text == submitText }.performClick()
        // Button extends TextView, so buttons are excluded, and the first remaining TextView is
        // the question.
        fun question() = content().filterIsInstance<TextView>().first { it !is Button }.text.toString()

        // The questions come in the order their answers arrive.
        val first = question()
        // Submitting without a choice keeps the same question on screen.
        submit()
        assertEquals(first, question())
        // The second option answers the first poll; the second poll gets its first option.
        content().filterIsInstance<CompoundButton>()[1].performClick()
        submit()
        waitFor("the second question") { question() != first }
        content().filterIsInstance<CompoundButton>()[0].performClick()
        submit()
        // Two polls at five points each put "+10" where the question was.
        waitFor("the points") { question() == "+10" }
        val polls = standIn().getAsJsonObject("dashboard").getAsJsonObject("quickPolls")
        // Both polls gain answersGiven in the server's data once the answers have been sent.
        waitFor("the answers kept") { polls.getAsJsonObject("qp-1").has("answersGiven") && polls.getAsJsonObject("qp-2").has("answersGiven") }
    }

    @Test
    fun healthSurveyAfterACompletedSurveyNeedsBothRatingsAndSendsItsAnswersWithTheOffersId() {
        // A completed-survey end message for survey 5001; its continue button leads to the health
        // survey.
        val endMessage = SurveyViewModel.SurveyMessage(SurveyViewModel.SurveyDesign.SURVEY_COMPLETED, "Thank you", "", "", "100", null, 1, "5001", 0, "")
        val end = Robolectric.buildActivity(SurveyEndMessageActivity::class.java, Intent(app, SurveyEndMessageActivity::class.java).putExtra("endMessage", endMessage)).setup().get()
        end.findViewById<View>(R.id.btn_continue)!!.performClick()
        var next: Intent? = null
        // Polled, because the continue click starts the next screen only after its work has run.
        waitFor("the health survey") { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(HealthSurveyActivity::class.java.name, next!!.component!!.className)

        val survey = Robolectric.buildActivity(HealthSurveyActivity::class.java, next).setup().get()
        // A lambda, so each call reads the server's data as it stands then.
        val offers = { standIn().getAsJsonObject("dashboard").getAsJsonObject("ssqOffers") }
        waitFor("the offer") { offers()?.size() == 1 }
        // The single key of ssqOffers is the tracking id the answers are filed under.
        val trackingId = offers().keySet().single()
        assertTrue(trackingId.isNotEmpty())
        val radios = { survey.findViewById<View>(android.R.id.content)!!.all().filterIsInstance<RadioButton>() }
        // Three questions with 4, 5 and 3 answers make 12 radios: indexes 0 to 3, 4 to 8 and 9 to
        // 11.
        waitFor("the answers") { radios().size == 4 + 5 + 3 }
        val continueButton = survey.findViewById<View>(R.id.btn_continue)!!

        // With only the first question answered, continue stays disabled once the looper has run
        // the click.
        radios()[0].performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(continueButton.isEnabled)
        // Index 5 is the second answer of the second question and 11 the third of the third, so
        // with index 0 the response reads 1, 2 and 3.
        radios()[5].performClick()
        radios()[11].performClick()
        assertEquals("No, fewer like this", radios()[11].text.toString())
        waitFor("continue") { continueButton.isEnabled }
        continueButton.performClick()
        waitFor("the answers kept") { offers().getAsJsonObject(trackingId).has("response") }
        val response = offers().getAsJsonObject(trackingId).getAsJsonObject("response")
        assertEquals(listOf(1, 2, 3), listOf("enjoyable", "easy", "wantMoreFewer").map { response.get(it).asInt })
    }

    @Test
    fun activityHelpOpensTheHelpPageAndAnUnreachableServerSaysSo() {
        hideTours()
        val main = startMain().get()
        // Tab 1 is the activity tab; its list counts as loaded at three rows.
        main.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.select()
        waitFor("the activity list") { main.fragment<ActivityFragment>()?.binding?.recyclerView?.childCount == 3 }
        val activityTab = main.fragment<ActivityFragment>()!!
        // The row containing "4521" opens the help request page for that activity, with the
        // panelist, member and activity details in the URL.
        val surveyRow = activityTab.binding.recyclerView.views().first { (it as TextView).text.contains("4521") }
        surveyRow.performClick()
        waitFor("the help page") { main.fragment<WebUrlFragment>() != null }
        assertEquals(
            "https://help.example/hc/requests/new/panelist/1001/member/M1001/topic/survey/transactionType/tt_pfs/transactionId/0/projectId/0" +
                "/activityDate/2024-06-10T09:30:00?device=app",
            main.fragment<WebUrlFragment>()!!.requireArguments().getString("url")
        )

        // The server can't be reached: the tab offers a retry.
        ApiSettings.baseUrl = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        surveyRow.performClick()
        // The retry offer is a MessageFragment among the tab's child fragments.
        waitFor("the retry") { activityTab.childFragmentManager.fragments.any { it is DialogHelper.MessageFragment } }
    }

    @Test
    fun surveyPageGetsCaptureOnlyOnItsSiteAndStorageDeniedFromItsRetryStillRetriesTheDownload() {
        AppConfig.instance.setLoggedIn(true)
        val model = com.jalmetra.lifepoints.ui.adapter.SurveyAdapter.SurveyModel("5001", "s-1", "c", null, "Survey 5001", 0, "10", "100",
            "https://www.survey-site.example/survey/5001", 0, 0.0, "exact", 0, 0)
        val survey = Robolectric.buildActivity(com.jalmetra.lifepoints.ui.activity.Survey::class.java,
            Intent(app, com.jalmetra.lifepoints.ui.activity.Survey::class.java).putExtra("content", model)).setup()
        val web = survey.get().findViewById<android.webkit.WebView>(R.id.webView)!!
        // The survey's own site may use the camera; another origin may not.
        assertEquals(listOf(true, false), listOf("https://www.survey-site.example/", "https://ads.example/").map { shadowOf(web).webChromeClient.grants(it) })

        // The companion download needs storage: denied, the user opens the settings; back from them, storage is asked again.
        while (shadowOf(app).nextStartedActivity != null) Unit
        shadowOf(web).downloadListener.onDownloadStart("https://companion-host.example/app.apk", "", "attachment; filename=app.apk", "application/vnd.android.package-archive", 1)
        // Three rounds, each checking that storage is asked for. The first two deny it, press the
        // dialog's positive button to open the app's settings and come back by pause and resume;
        // the third only checks and then ends the test.
        repeat(3) {
            val ask = shadowOf(app).nextStartedActivity
            assertEquals("storage asked (${it + 1})", com.jalmetra.lifepoints.ui.activity.PermissionActivity::class.java.name, ask?.component?.className)
            if (it == 2) return
            // -1 is PERMISSION_DENIED, here with an empty permission array.
            Robolectric.buildActivity(com.jalmetra.lifepoints.ui.activity.PermissionActivity::class.java, ask).setup().get()
                .onRequestPermissionsResult(1001, arrayOf(), intArrayOf(-1))
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
            survey.pause().resume()
        }
    }

    @Test
    fun dashboardLoaderHidesAfterARunWithLoaderAndItsObserversGoWithItsView() {
        hideTours()
        val main = startMain().get()
        val dashboard = main.dashboard()
        waitFor("the points") { dashboard.binding.pointsCardViewDashboard.pointsValue.text.toString() == "250" }
        // A run with the loader (as the logout makes) doesn't keep a later hide from hiding it.
        dashboard.runWithLoader { }
        // The flag going true and then false must leave the overlay hidden, even after
        // runWithLoader.
        dashboard.viewModel.loading.value = true
        dashboard.viewModel.loading.value = false
        assertEquals(View.GONE, dashboard.binding.loadingOverlay.visibility)

        // The page's view goes while the main screen stays: nothing updates the old view, and a new view gets the points.
        val oldCard = dashboard.binding.pointsCardViewDashboard
        // commitNow detaches at once, which destroys the fragment's view while the fragment and
        // its view model stay.
        main.supportFragmentManager.beginTransaction().detach(dashboard).commitNow()
        // With no observers left, the old view's owner has taken them away with it.
        assertFalse(dashboard.viewModel.getPointsLiveData().hasObservers())
        (dashboard.viewModel.getPointsLiveData() as MutableLiveData).value = DashboardViewModel.Points("300", "200", "5", 500, "$", false)
        // A value set after the detach leaves the old card at "250".
        assertEquals("250", oldCard.pointsValue.text.toString())
        main.supportFragmentManager.beginTransaction().attach(dashboard).commitNow()
        // Attaching builds a new binding, which picks up the current "300".
        waitFor("the points on the new view") { dashboard.binding.pointsCardViewDashboard.pointsValue.text.toString() == "300" }
    }

    @Test
    fun completedSurveyShowsItsHelpLinkReadableAndTheLinkOpensTheHelpCenter() {
        val endMessage = SurveyViewModel.SurveyMessage(
            SurveyViewModel.SurveyDesign.SURVEY_COMPLETED, "Thank you", "", "", "100", "Need\u00A0help?\\sAsk us", 1, "5001", 0, ""
        )
        val end = Robolectric.buildActivity(SurveyEndMessageActivity::class.java, Intent(app, SurveyEndMessageActivity::class.java).putExtra("endMessage", endMessage)).setup().get()
        val link = end.findViewById<TextView>(R.id.tv_link)!!
        // Both the no-break space and the literal "\s" in the link text show as plain spaces.
        assertEquals("Need help? Ask us", link.text.toString())
        link.performClick()
        // The link starts the main screen flagged with redirect_to_help_center.
        val next = shadowOf(app).nextStartedActivity!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("redirect_to_help_center", false))
    }

    @Test
    fun activityTabRedeemEndsItsLoadingOnAFailedOrEmptyAnswerAndTakesAPanelistWithoutPoints() {
        hideTours()
        val main = startMain().get()
        val dashboard = main.dashboard()
        waitFor("the points") { dashboard.binding.pointsCardViewDashboard.pointsLabel.text.isNotEmpty() }
        // The panelist kept on the device has no points: nothing to redeem.
        val kept = app.getSharedPreferences("lifepoints", Context.MODE_PRIVATE)
        // With pointsEarned removed from the stored panelist, the tab reads a panelist without
        // points and turns redeem off.
        val panelist = com.google.gson.JsonParser.parseString(kept.getString("panelist", null)).asJsonObject.apply { remove("pointsEarned") }
        kept.edit().putString("panelist", panelist.toString()).commit()
        main.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.select()
        waitFor("the activity list") { main.fragment<ActivityFragment>()?.binding?.recyclerView?.childCount == 3 }
        val tab = main.fragment<ActivityFragment>()!!.binding
        waitFor("redeem turned off") { !tab.redeemButton.isEnabled }

        // The panelist can't be read: the tab offers a retry and its loading ends.
        ApiSettings.baseUrl = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        // With the server unreachable, the primary button's fetch must bring up the retry and
        // still end the loading.
        tab.primaryButton.performClick()
        waitFor("the retry") { main.fragment<ActivityFragment>()!!.childFragmentManager.fragments.any { it is DialogHelper.MessageFragment } }
        waitFor("the loading's end") { tab.loadingOverlay.visibility == View.GONE }

        // A ps reason the portal has no behavior for: the panelist is sent to sign in again.
        ApiSettings.baseUrl = server.baseUrl()
        // 716 maps to a JSON null in portalBehaviors and is set as the first panelist's psReason,
        // so the reason has no behavior.
        standIn().getAsJsonObject("dashboard").getAsJsonObject("portalBehaviors").add("716", com.google.gson.JsonNull.INSTANCE)
        standIn().getAsJsonArray("panelists")[0].asJsonObject.getAsJsonObject("panelistDetails").addProperty("psReason", 716)
        tab.primaryButton.performClick()
        waitFor("the sign-in") { main.isFinishing }
        // generateSequence drains every started intent until null, and the splash must be among
        // them.
        assertTrue(SplashScreenActivity::class.java.name in generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className })
    }

    @Test
    fun activityTabWithoutARedemptionTargetShowsTheBalanceSortsByTheLabelPickedAndLogsOutOnce() {
        hideTours()
        // Without redemption_target in the first en-us config entry, the tab has no target and
        // shows the plain balance.
        standIn().getAsJsonObject("configFiles").getAsJsonObject("en-us").getAsJsonArray("data")[0].asJsonObject.getAsJsonObject("attributes").remove("redemption_target")
        val main = startMain().get()
        main.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.select()
        waitFor("the activity list") { main.fragment<ActivityFragment>()?.binding?.recyclerView?.childCount == 3 }
        val activityTab = main.fragment<ActivityFragment>()!!
        waitFor("the balance") { activityTab.binding.balanceText.text.toString() == "250" }
        // Index 2 of the sort spinner is the redeem label; picking it with no redemptions empties
        // the list.
        assertEquals(app.getString(R.string.my_activity_screen_redeem_text), activityTab.binding.spinner.adapter.getItem(2))
        activityTab.binding.spinner.setSelection(2)
        waitFor("no redemptions") { activityTab.binding.recyclerView.childCount == 0 }

        // Asked twice (as the drawer's logout does), the closure runs once, when the panel site's logout page ends.
        var closures = 0
        // Both calls go through logout; closures counts how often the closure runs.
        activityTab.logout { closures++ }
        activityTab.logout { closures++ }
        val webView = activityTab.binding.webView
        assertEquals("https://www.rewards-site.example/logout?device=app", shadowOf(webView).lastLoadedUrl)
        // Only the finished logout page runs the closure, once for both calls.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        assertEquals(1, closures)

        // The site's login page while the app holds a token: the app signs out and starts again.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://www.rewards-site.example/login")
        // Even after this restart the logout closure has still run only once.
        assertTrue(main.isFinishing)
        assertTrue(SplashScreenActivity::class.java.name in generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className })
        assertEquals(1, closures)
    }
}

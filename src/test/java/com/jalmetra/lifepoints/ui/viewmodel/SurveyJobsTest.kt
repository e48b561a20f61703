/*
 * Drives the dashboard, quick poll, health survey, survey and main view models under Robolectric
 * against the server the base class provides. setUp puts the sign-in result in AppConfig before
 * each test. The helpers build view models with the shared repositories and a config use case
 * fixed to en-us. Results arrive on the main thread, so tests either idle the main looper after a
 * call or use waitFor for loads that go over the network. Some tests change the server's data
 * through standIn(), and some change global state (default time zone, analytics user id), which
 * they restore in finally blocks.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import analytics.AnalyticsEventBuilder
import android.app.Application
import android.os.Looper
import com.jalmetra.lifepoints.ui.adapter.SurveyAdapter
import config.GetConfigFileUseCase
import core.AppConfig
import kotlinx.coroutines.runBlocking
import lg.PanelConfigurationDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.CuriosityRepository
import repository.PlatoneRepository
import repository.SmartScreenRepository
import usecase.GetPanelistLocalUseCase
import com.jalmetra.lifepoints.data.model.base.QuickPollAnswer
import com.jalmetra.lifepoints.data.model.qpQuestions.QuickPoll
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import core.AnalyticsTracker
import datasource.CampaignAdsDataSource
import system.GetSystemUseCase
import java.time.Duration
import java.time.Instant
import java.util.TimeZone

/** The dashboard and taking a survey, through their view models against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SurveyJobsTest : com.jalmetra.lifepoints.StandInTest() {
    @Before
    fun setUp() {
        // Puts the logIn() result in AppConfig's token before each test, so the view models start
        // with it.
        AppConfig.instance.token = logIn()
    }

    /**
     * Builds a new config use case on every call, with the language lambda fixed to en-us.
     */
    private fun config() = GetConfigFileUseCase(drupalRepository, PanelConfigurationDataSource(prefs)) { "en-us" }

    /**
     * Builds a new dashboard view model on every call, so a test that edits server data first sees
     * that edit when it loads.
     */
    private fun dashboardViewModel() = DashboardViewModel(
        onePRepository, CuriosityRepository(client), drupalRepository, PlatoneRepository(client),
        GetPanelistLocalUseCase(local), AnalyticsEventBuilder(), config()
    )

    /** Survey 5001 started by the signed-in panelist, as the survey screen starts it. */
    private fun startedSurvey() = SurveyViewModel(onePRepository, drupalRepository, GetPanelistLocalUseCase(local), AnalyticsEventBuilder()).apply {
        // The project and survey ids in this model match the ids passed to logSurveyStart below.
        surveyModel = SurveyAdapter.SurveyModel(
            "5001", "9001", "S-5001", "Survey 5001", "", 0, "10 mins", "100", "survey/start/5001", 1, 0.9, "TOP", 1, 0
        )
        logSurveyStart("5001", "9001")
    }

    @Test
    fun dashboardShowsPointsAndFiltersTheSurveyList() {
        val viewModel = dashboardViewModel()
        // Surveys and points load separately, so the wait below needs both LiveData values to be
        // set.
        viewModel.refreshSurveys(false)
        waitFor { viewModel.getSurveysLiveData().value != null && viewModel.getPointsLiveData().value != null }

        // The ids are sorted first because the order the server returns them in is not checked.
        assertEquals(listOf("5001", "5002"), viewModel.getSurveysLiveData().value!!.surveys!!.map { it.projectId }.sorted())
        val points = viewModel.getPointsLiveData().value!!
        assertEquals("250", points.points)
        assertEquals(500, points.redemptionTarget)
        // 250 points is below the target of 500, so the target is not met.
        assertEquals(false, points.redemptionMet)

        // The filter key is a plain string; idling the looper applies the value the call posts.
        viewModel.filterSurveys("on_going_surveys")
        shadowOf(Looper.getMainLooper()).idle()
        // Only survey 5002 counts as ongoing.
        assertEquals(listOf("5002"), viewModel.getSurveysLiveData().value!!.surveys!!.map { it.projectId })
        viewModel.filterSurveys("all_surveys")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, viewModel.getSurveysLiveData().value!!.surveys!!.size)
    }

    @Test
    fun quickPollStaysOnAnUnansweredQuestionAndTotalsThePointsAtTheEnd() {
        AppConfig.instance.setLocale("en-GB")
        val viewModel = QuickPollViewModel(CuriosityRepository(client), GetPanelistLocalUseCase(local), AnalyticsEventBuilder())
        // Builds unchecked answers that use each code for both of their text fields.
        fun answers(vararg codes: String) = arrayListOf(*codes.map { QuickPollAnswer(it, it, false) }.toTypedArray())
        // The single-choice poll is worth 5 points and the multiple-choice poll is worth 10.
        val single = QuickPoll("q-1", "Tea or coffee?", answers("tea", "coffee"), "single", 1.0, 2.0, true, 5)
        val multiple = QuickPoll("q-2", "Which pets?", answers("cat", "dog"), "multiple", 2.0, 2.0, false, 10)
        viewModel.setQuickPolls(arrayListOf(single, multiple))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("q-1", viewModel.singleChoiceQuestion.value!!.questionId)

        // Advancing with nothing checked stays on q-1, so the multiple-choice question is still
        // empty.
        viewModel.advanceQuestion()
        assertEquals(null, viewModel.multiChoiceQuestion.value)
        single.answers[1].checked = true
        // With coffee checked, advancing moves to q-2.
        viewModel.advanceQuestion()
        multiple.answers.forEach { it.checked = true }
        // Advancing past the last question keeps q-2 shown and totals the points: 5 + 10 = 15.
        viewModel.advanceQuestion()
        assertEquals("q-2", viewModel.multiChoiceQuestion.value!!.questionId)
        assertEquals("15", viewModel.pointsText.value)
    }

    @Test
    fun healthSurveyLoadsItsQuestionsAndContinuesOnlyWithBothAnswers() {
        val viewModel = HealthSurveyViewModel(drupalRepository, SmartScreenRepository(client), GetPanelistLocalUseCase(local), AnalyticsEventBuilder())
        // The questions load when the view model is built, with no call needed.
        waitFor { viewModel.getQuestions().value != null }
        // There are two questions, with four and five answers.
        assertEquals(listOf(4, 5), viewModel.getQuestions().value!!.map { it.answers.size })
        viewModel.setFirstAnswer("1")
        shadowOf(Looper.getMainLooper()).idle()
        // One answer alone does not allow continuing.
        assertEquals(false, viewModel.getCanContinue().value)
        viewModel.setSecondAnswer("2")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, viewModel.getCanContinue().value)

        // The offer's and the answers' times are sent as UTC, whatever the device's zone.
        val offers = { standIn().getAsJsonObject("dashboard").getAsJsonObject("ssqOffers") }
        val zone = TimeZone.getDefault()
        // Tokyo is nine hours ahead of UTC, so a local time stored as if it were UTC would fail
        // the five-minute check below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            viewModel.saveSsqOfferRequest(5001, 100, "TOP")
            waitFor("the offer") { offers()?.size() == 1 }
            viewModel.saveSsqResponse(2, 1, 3, "")
            waitFor("the answers") { offers().entrySet().single().value.asJsonObject.has("response") }
        } finally {
            // Restores the device zone even when a wait fails, so later tests keep the default.
            TimeZone.setDefault(zone)
        }
        val offer = offers().entrySet().single().value.asJsonObject
        for (time in listOf(offer.get("ssqOfferDtm"), offer.getAsJsonObject("response").get("ssqResponseDtm"))) {
            // Instant.parse only accepts an ISO instant, so a time without a zone fails here too;
            // the message shows the raw string.
            assertTrue(time.asString, Duration.between(Instant.parse(time.asString), Instant.now()).abs() < Duration.ofMinutes(5))
        }
    }

    @Test
    fun finishedSurveyIsCreditedAndShowsTheCompletedMessage() {
        val viewModel = startedSurvey()
        // This finish URL names survey 5001 and respondent 1001, matching the started survey.
        viewModel.getSurveyStatus("https://www.survey-site.example/survey/finish?domain=lifepoints&sid=5001&rid=1001")
        waitFor { viewModel.getSurveyMessage().value != null }

        val message = viewModel.getSurveyMessage().value!!
        assertEquals(SurveyViewModel.SurveyDesign.SURVEY_COMPLETED, message.design)
        assertEquals("100", message.points)
        assertEquals("Thank you! Your points have been added.", message.description1)
        // The panelist's points rise from 250 by the survey's 100, to 350.
        assertEquals(350, runBlocking { onePRepository.getPanelist("1001") }.data!!.data.pointsEarned)
    }

    /** What [run] left uncaught on this thread (a crash on a device), if anything. */
    private fun crashOf(run: () -> Unit): Throwable? {
        // crashOf swaps this thread's uncaught-exception handler to capture a crash, and restores
        // it in finally even if run throws.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        var crash: Throwable? = null
        thread.setUncaughtExceptionHandler { _, e -> crash = e }
        try { run() } finally { thread.uncaughtExceptionHandler = handler }
        return crash
    }

    @Test
    fun surveyEndEndsTheLoaderWhenTheStatusFailsOrNoMessageIsConfigured() {
        val viewModel = startedSurvey()
        // A survey the server doesn't know: the status request fails.
        viewModel.getSurveyStatus("https://www.survey-site.example/survey/finish?domain=lifepoints&sid=4040&rid=1001")
        // The server does not know survey 4040, so the status request fails and the loader must
        // still turn off.
        waitFor("the loader to end") { viewModel.loading.value == false }

        // The survey's end messages have no entry.
        standIn().getAsJsonObject("endMessages").add("5001", JsonObject().apply { add("data", JsonArray()) })
        // crashOf records anything left uncaught on this thread while the empty message list is
        // handled.
        val crash = crashOf {
            viewModel.getSurveyStatus("https://www.survey-site.example/survey/finish?domain=lifepoints&sid=5001&rid=1001")
            waitFor("the loader to end") { viewModel.loading.value == false }
        }
        assertNull(crash)
        // With no configured message, no survey message is set.
        assertNull(viewModel.getSurveyMessage().value)
    }

    @Test
    fun quickPollConfigWithoutAMaximumLoadsNoPolls() {
        // Removes max_questions from the quick poll config on the server, before the view model
        // reads it.
        standIn().getAsJsonObject("dashboard").getAsJsonObject("quickPollsConfig").getAsJsonObject("lp_curiosity_question").remove("max_questions")
        val viewModel = dashboardViewModel()
        // runBlocking is needed because loadQuickPollConfig suspends; the result is read right
        // after it returns.
        runBlocking { viewModel.loadQuickPollConfig("1001") }
        assertNull(viewModel.quickPollProgressMax)
    }

    @Test
    fun theFirstAdReferrerIsTrackedAndKeptWhileTrackingIsOn() {
        // The ads data source uses the same preferences as the test, so the saved referrer can be
        // read back.
        val ads = CampaignAdsDataSource(prefs)
        val config = config()
        val viewModel = MainViewModel(config, GetSystemUseCase(drupalRepository), ads, AnalyticsEventBuilder())
        // Setting a user id turns tracking on; it is cleared in finally so other tests do not
        // inherit it.
        AnalyticsTracker.setUserId("1001")
        try {
            var saved = 0
            // The callback counts saves, and the looper is idled so each one runs before the next
            // call.
            viewModel.processAdData("gclid=first") { saved++ }
            shadowOf(Looper.getMainLooper()).idle()
            viewModel.processAdData("gclid=second") { saved++ }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("gclid=first", ads.getAdData()?.referrer)
            // The second referrer does not replace the first, and the save callback runs only
            // once.
            assertEquals(1, saved)
        } finally {
            AnalyticsTracker.setUserId(null)
        }
    }
}

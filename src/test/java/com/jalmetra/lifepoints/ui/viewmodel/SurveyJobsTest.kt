package com.jalmetra.lifepoints.ui.viewmodel

import analytics.AnalyticsEventBuilder
import android.app.Application
import android.content.Context
import android.os.Looper
import base.Result
import com.jalmetra.lifepoints.core.network.ApiClient
import com.jalmetra.lifepoints.core.network.ApiSettings
import com.jalmetra.lifepoints.ui.adapter.SurveyAdapter
import config.GetConfigFileUseCase
import core.AppConfig
import kotlinx.coroutines.runBlocking
import lg.PanelConfigurationDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.CuriosityRepository
import repository.DrupalRepository
import repository.OnePAccountRepository
import repository.PlatoneRepository
import stubs.server.StubServer
import usecase.GetPanelistLocalUseCase
import usecase.PanelistLocalDataSource

/** The dashboard and taking a survey, through their view models against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SurveyJobsTest {
    private lateinit var server: StubServer
    private lateinit var client: ApiClient
    private lateinit var local: PanelistLocalDataSource
    private lateinit var onePRepository: OnePAccountRepository
    private lateinit var drupalRepository: DrupalRepository

    @Before
    fun setUp() {
        server = StubServer.start(0)
        ApiSettings.baseUrl = server.baseUrl()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
        local = PanelistLocalDataSource(prefs)
        var accessToken: String? = null
        client = ApiClient { accessToken }
        onePRepository = OnePAccountRepository(client.onePApi, local)
        drupalRepository = DrupalRepository(client.drupalApi)
        val login = runBlocking { onePRepository.loginWithParams("alex@example.com", "Secret123", "127.0.0.1", "ad", false, "s", "", true, "test", null) }
        val token = (login as Result.Success).data.data!!.token
        accessToken = token.accessToken
        AppConfig.instance.setSessionToken(token)
    }

    @After
    fun tearDown() = server.stop()

    private fun waitFor(done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun dashboardShowsPointsAndFiltersTheSurveyList() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
        val config = GetConfigFileUseCase(drupalRepository, PanelConfigurationDataSource(prefs)) { "en-us" }
        val viewModel = DashboardViewModel(
            onePRepository, CuriosityRepository(client), drupalRepository, PlatoneRepository(client),
            GetPanelistLocalUseCase(local), AnalyticsEventBuilder(), config
        )
        viewModel.refreshSurveys(false)
        waitFor { viewModel.getSurveysLiveData().value != null && viewModel.getPointsLiveData().value != null }

        assertEquals(listOf("5001", "5002"), viewModel.getSurveysLiveData().value!!.surveys!!.map { it.projectId }.sorted())
        val points = viewModel.getPointsLiveData().value!!
        assertEquals("250", points.points)
        assertEquals(500, points.redemptionTarget)
        assertEquals(false, points.redemptionMet)

        viewModel.filterSurveys("on_going_surveys")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, viewModel.getSurveysLiveData().value!!.surveys!!.size)
        viewModel.filterSurveys("all_surveys")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, viewModel.getSurveysLiveData().value!!.surveys!!.size)
    }

    @Test
    fun finishedSurveyIsCreditedAndShowsTheCompletedMessage() {
        val viewModel = SurveyViewModel(onePRepository, drupalRepository, GetPanelistLocalUseCase(local), AnalyticsEventBuilder())
        viewModel.surveyModel = SurveyAdapter.SurveyModel(
            "5001", "9001", "S-5001", "Survey 5001", "", 0, "10 mins", "100", "survey/start/5001", 1, 0.9, "TOP", 1, 0
        )
        viewModel.logSurveyStart("5001", "9001")
        viewModel.getSurveyStatus("https://www.survey-site.example/survey/finish?domain=lifepoints&sid=5001&rid=1001")
        waitFor { viewModel.getSurveyMessage().value != null }

        val message = viewModel.getSurveyMessage().value!!
        assertEquals(SurveyViewModel.SurveyDesign.SURVEY_COMPLETED, message.design)
        assertEquals("100", message.points)
        assertEquals("Thank you! Your points have been added.", message.description1)
        assertEquals(350, runBlocking { onePRepository.getPanelist("1001") }.data!!.data.pointsEarned)
    }
}

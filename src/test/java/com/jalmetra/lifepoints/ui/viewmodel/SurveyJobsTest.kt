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

/** The dashboard and taking a survey, through their view models against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SurveyJobsTest : com.jalmetra.lifepoints.StandInTest() {
    @Before
    fun setUp() {
        AppConfig.instance.setSessionToken(logIn())
    }

    @Test
    fun dashboardShowsPointsAndFiltersTheSurveyList() {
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
        assertEquals(listOf("5002"), viewModel.getSurveysLiveData().value!!.surveys!!.map { it.projectId })
        viewModel.filterSurveys("all_surveys")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, viewModel.getSurveysLiveData().value!!.surveys!!.size)
    }

    @Test
    fun quickPollStaysOnAnUnansweredQuestionAndTotalsThePointsAtTheEnd() {
        AppConfig.instance.setLocale("en-GB")
        val viewModel = QuickPollViewModel(CuriosityRepository(client), GetPanelistLocalUseCase(local), AnalyticsEventBuilder())
        fun answers(vararg codes: String) = arrayListOf(*codes.map { QuickPollAnswer(it, it, false) }.toTypedArray())
        val single = QuickPoll("q-1", "Tea or coffee?", answers("tea", "coffee"), "single", 1.0, 2.0, true, 5)
        val multiple = QuickPoll("q-2", "Which pets?", answers("cat", "dog"), "multiple", 2.0, 2.0, false, 10)
        viewModel.setQuickPolls(arrayListOf(single, multiple))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("q-1", viewModel.singleChoiceQuestion.value!!.questionId)

        viewModel.advanceQuestion()
        assertEquals(null, viewModel.multiChoiceQuestion.value)
        single.answers[1].checked = true
        viewModel.advanceQuestion()
        multiple.answers.forEach { it.checked = true }
        viewModel.advanceQuestion()
        assertEquals("q-2", viewModel.multiChoiceQuestion.value!!.questionId)
        assertEquals("15", viewModel.pointsText.value)
    }

    @Test
    fun healthSurveyLoadsItsQuestionsAndContinuesOnlyWithBothAnswers() {
        val viewModel = HealthSurveyViewModel(drupalRepository, SmartScreenRepository(client), GetPanelistLocalUseCase(local), AnalyticsEventBuilder())
        waitFor { viewModel.getQuestions().value != null }
        assertEquals(listOf(4, 5), viewModel.getQuestions().value!!.map { it.answers.size })
        viewModel.setFirstAnswer("1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, viewModel.getCanContinue().value)
        viewModel.setSecondAnswer("2")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, viewModel.getCanContinue().value)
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

/*
 * Runs a quick-poll flow over a caller-supplied list. The head of the list is published to the
 * single-choice or multi-choice LiveData, depending on its answer type. When the poll is advanced
 * and has checked answers, those answers go to the repository, the outcome is logged to analytics,
 * and the head is dropped. Panelist id, age and gender are loaded once at construction in a
 * coroutine, and no submission is sent until that load has succeeded.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import base.UseCaseResult
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.qpQuestions.QuickPoll
import com.jalmetra.lifepoints.data.model.quickPollsConfig.QPPanelistDetails
import com.jalmetra.lifepoints.data.model.submitMultipleAnswers.SubmitMultipleAnswerQuickPoll
import com.jalmetra.lifepoints.data.model.submitSingleAnswer.SubmitSingleAnswerQuickPoll
import analytics.AnalyticsEventBuilder
import core.AppConfig
import kotlinx.coroutines.launch
import repository.CuriosityRepository
import usecase.GetPanelistLocalUseCase
import utils.UserUtils
import java.util.Locale

class QuickPollViewModel @javax.inject.Inject constructor(
    private val curiosityRepository: CuriosityRepository,
    private val getPanelistLocalUseCase: GetPanelistLocalUseCase,
    private val logging: AnalyticsEventBuilder
): ViewModel(){

    data class QuickPollPanelist(val id: Int,
                            val age: Int,
                            val gender: String )

    /**
     * The caller's list is stored by reference, not copied, so removals in advanceQuestion also
     * change the caller's list. setQuickPolls must run before showCurrentQuestion or
     * advanceQuestion, or reading this lateinit property throws.
     */
    private lateinit var quickPollList: ArrayList<QuickPoll>
    private val _singleChoiceQuestion = MutableLiveData<QuickPoll>()
    val singleChoiceQuestion: LiveData<QuickPoll> get() = _singleChoiceQuestion
    private val _multiChoiceQuestion = MutableLiveData<QuickPoll>()
    val multiChoiceQuestion: LiveData<QuickPoll> get() = _multiChoiceQuestion
    /**
     * Stays null unless loadPanelistInformation's coroutine finishes with a successful result that
     * carries a panelist.
     */
    private var panelistInfo: QuickPollPanelist? = null
    /**
     * Sum of pointsEarned over answered polls; it is never reset for the life of the ViewModel.
     */
    private var totalPoints = 0
    private val _pointsText = MutableLiveData<String>()
    val pointsText: LiveData<String> get() = _pointsText
    /**
     * Holds a string resource id for the view to resolve, not the text itself.
     */
    private val _submitButtonText = MutableLiveData<Int>()
    val submitButtonText: LiveData<Int> get() = _submitButtonText

    init {
        loadPanelistInformation()
    }

    fun setQuickPolls(list: ArrayList<QuickPoll>){
        quickPollList = list
        showCurrentQuestion()
    }

    private fun logError(error: Throwable) {
        Log.e("loggingBaby", "$error")
        logging.log(
            eventType = AnalyticsEventBuilder.EventType.API_ERROR,
            eventName = AnalyticsEventBuilder.LogEvent.SUBMIT_QUICK_POLL,
            data = error
        )
    }

    private fun logSubmission(quickPoll: QuickPoll, submitted: List<String>) {

        val data = "Submitted QuestionId=${quickPoll.questionId}" +
                "|Submitted Answers= $submitted" +
                "|panelistGender=${panelistInfo?.gender}" +
                "|panelistAge=${panelistInfo?.age}"

        logging.log(
            eventType = AnalyticsEventBuilder.EventType.APP_EVENT,
            eventName = AnalyticsEventBuilder.LogEvent.QUICK_POLL_SUBMIT,
            data = data
        )
    }

    /**
     * Index 0 is always the current poll. Answer type "single" feeds the single-choice stream, and
     * any other value feeds the multi-choice stream.
     */
    fun showCurrentQuestion(){
        if (quickPollList.isNullOrEmpty()) return
        showSubmitButtonText()
        if (quickPollList.get(0).answerType == "single"){
            _singleChoiceQuestion.value = quickPollList[0]
        } else {
            _multiChoiceQuestion.value = quickPollList[0]
        }
    }

    private fun submitAnswers(quickPollQuestion: QuickPoll){
        // Without panelist data, nothing is sent or logged, yet advanceQuestion still counts the
        // points and removes the poll.
        val panelist = panelistInfo ?: return

        // The locale code has the form "<language>-<country>"
        val localeParts = AppConfig.instance.getLocaleCode()!!.split("-")
        var languageCode = localeParts[0]
        val countryIsoCode = localeParts[1]

        var checkedAnswers = quickPollQuestion.answers.filter { it.checked }
        // Answer codes are sent rather than labels.
        val checkedAnswersName = checkedAnswers.map { it.code }

        viewModelScope.launch {
            // A single-choice poll sends the codes joined with joinToString's default ", "
            // separator, while a multi-choice poll sends them as a list.
            val submitResult = if (quickPollQuestion.answerType == "single") {
                curiosityRepository.submitSingleAnswer(
                    quickPollId = quickPollQuestion.questionId,
                    singleAnswerQuickPoll = SubmitSingleAnswerQuickPoll(
                        QPPanelistDetails(panelist.age, panelist.gender),
                        checkedAnswersName.joinToString(),
                        panelist.id,
                        countryIsoCode.uppercase(Locale.ROOT),
                        quickPollQuestion.questionId,
                        "LifePoints",
                        languageCode.uppercase(Locale.ROOT))
                )
            } else {
                curiosityRepository.submitMultipleAnswers(
                    quickPollId = quickPollQuestion.questionId,
                    multipleAnswerQuickPoll = SubmitMultipleAnswerQuickPoll(
                        QPPanelistDetails(panelist.age, panelist.gender),
                        checkedAnswersName,
                        panelist.id,
                        countryIsoCode.uppercase(Locale.ROOT),
                        quickPollQuestion.questionId,
                        "LifePoints",
                        languageCode.uppercase(Locale.ROOT))
                )
            }
            // A non-null error is logged as an API error; otherwise the submitted codes are logged
            // as an app event.
            submitResult.error?.let { error ->
                logError(error = error)
            } ?: run {
                logSubmission(
                    quickPoll = quickPollQuestion,
                    submitted = checkedAnswersName
                )
            }
        }
    }

    /**
     * Re-publishes the head, then acts only if some answer is checked. Unanswered polls stay at
     * the head and earn nothing. With polls worth 5 and 10 both answered, the first call leaves
     * pointsText unset with a total of 5; the second publishes "15".
     */
    fun advanceQuestion(){
        if (quickPollList.isNullOrEmpty()) return
        val quickPollQuestion = quickPollList[0]

        if (quickPollQuestion.answerType == "single") {
            _singleChoiceQuestion.value = quickPollList[0]
        } else {
            _multiChoiceQuestion.value = quickPollList[0]
        }

        val isChecked = quickPollQuestion.answers.any { it.checked }
        if (isChecked) {
            // Points count only for an answered question.
            totalPoints += quickPollQuestion.pointsEarned
            // Checked before removeAt, so a size of 1 means this is the last poll.
            if (quickPollList.size == 1) {
                _pointsText.value = totalPoints.toString()
            }

            // submitAnswers only launches a coroutine, so the poll is removed before the request
            // finishes.
            with(quickPollQuestion) {
                submitAnswers(quickPollQuestion = this)
            }

            // No next question is published here; showCurrentQuestion must be called to display
            // it.
            quickPollList.removeAt(0)
        }
    }

    /**
     * Any non-success result, or a success without a panelist, leaves panelistInfo null, and there
     * is no retry.
     */
    private fun loadPanelistInformation() {
        viewModelScope.launch {
            getPanelistLocalUseCase.execute().let { result ->
                (result as? UseCaseResult.Success)?.data?.let { panelistResponse ->
                    panelistResponse.panelist?.let { panelist ->
                        panelistInfo = QuickPollPanelist(
                            id = panelist.panelistId,
                            age = UserUtils.getAgeFromDateOfBirth(panelist.dateOfBirth.toString()),
                            gender = panelist.gender.toString().uppercase(Locale.ROOT)
                        )
                    }

                }
            }
        }
    }

    /**
     * Re-sent on every showCurrentQuestion, so observers receive the id again for each poll.
     */
    private fun showSubmitButtonText(){
        _submitButtonText.value = R.string.quick_poll_submit
    }
}

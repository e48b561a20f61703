/*
 * Loads the quick-poll config from drupalRepository. Only when the curiosity question requires
 * "ir_check" and supplies both points earned and a question limit does it fetch question IDs, in a
 * new viewModelScope coroutine. The points and the limit are stored on the view model first. The
 * fetched IDs go into quickPollQuestions before checkQuickPolls runs. An error from either request
 * is logged and ends the flow.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import analytics.AnalyticsEventBuilder.EventType
import analytics.AnalyticsEventBuilder.LogEvent

internal suspend fun DashboardViewModel.loadQuickPollConfig(quickPollId: String) {
    val response = drupalRepository.getQuickPollsConfig(quickPollId)
    val result = response.error
    if (result != null) {
        logging.log(EventType.API_ERROR, LogEvent.GET_QUICK_POLLS_CONFIG, result)
    } else {
        val lpCuriosityQuestion = response.data?.result?.lpCuriosityQuestion
        val irCheck = lpCuriosityQuestion?.curiosityCheckRequired?.irCheck
        logging.log(EventType.APP_EVENT, LogEvent.QUICK_POLL_ENABLED, "IrCheck=$irCheck")
        // Quick polls are only loaded when the config asks for the IR check
        if (lpCuriosityQuestion != null && irCheck == "ir_check") {
            // Both fields are assigned before the null checks below, so a config missing either
            // value still overwrites the earlier stored values.
            quickPollPointsEarned = lpCuriosityQuestion.pointsEarned
            quickPollProgressMax = lpCuriosityQuestion.maxQuestions
            val pointsEarned = quickPollPointsEarned
            if (pointsEarned != null) {
                pointsEarned.toInt()
                val progressMax = quickPollProgressMax
                if (progressMax != null) {
                    val maxQuestions = progressMax.toInt()
                    // A null portal path ends the flow silently, without any log entry.
                    val portalPath = buildPortalPath(panelistId.toString())
                    if (portalPath != null) {
                        // The launched coroutine is not awaited, so loadQuickPollConfig can return
                        // before the question IDs arrive.
                        viewModelScope.launch {
                            val questionIdsResponse = curiosityRepository.getQuestionIds(portalPath)
                            val questionIdsError = questionIdsResponse.error
                            if (questionIdsError != null) {
                                logging.log(EventType.API_ERROR, LogEvent.GET_QUICK_POLLS_QUESTION_IDS, questionIdsError)
                            } else {
                                logging.log(EventType.APP_EVENT, LogEvent.QUICK_POLL_DATA, "maxQuestions =$maxQuestions||QuestionIds=${questionIdsResponse.data}")
                                quickPollQuestions = questionIdsResponse
                                checkQuickPolls()
                            }
                        }
                    }
                }
            }
        }
    }
}

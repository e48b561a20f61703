/*
 * Fetches a panelist's statistics and logs the outcome. On success it stores the completed-survey
 * count in messageResId, and it calls onDone on both the error and the success path.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import analytics.AnalyticsEventBuilder.EventType
import analytics.AnalyticsEventBuilder.LogEvent

internal suspend fun DashboardViewModel.loadPanelistStatistics(panelistId: Int, onDone: () -> Unit) {
    val response = onePRepository.getPanelistStatistics(panelistId.toString())
    val result = response.error
    if (result != null) {
        logging.log(EventType.API_ERROR, LogEvent.GET_PANELIST_STATISTICS_ERROR, result)
        onDone()
    } else {
        logging.log(EventType.APP_EVENT, LogEvent.SUCCESSFUL_GET_PANELIST_STATISTICS, response.toString())
        val surveysCompleted = response.data?.data?.surveysCompleted
        // A missing count leaves messageResId unchanged, but onDone still runs.
        if (surveysCompleted != null) {
            messageResId.value = surveysCompleted
        }
        onDone()
    }
}

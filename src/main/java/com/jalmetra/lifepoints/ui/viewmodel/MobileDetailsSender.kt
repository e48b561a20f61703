/*
 * Sends a panelist's mobile details through onePRepository and logs any error in the response;
 * success is not logged.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import analytics.AnalyticsEventBuilder.EventType
import analytics.AnalyticsEventBuilder.LogEvent
import core.AppConfig

internal suspend fun DashboardViewModel.sendMobileDetails(token: String, panelistId: Int) {
    // A missing member ID is sent as "0".
    val memberId = AppConfig.instance.memberId ?: "0"
    val response = onePRepository.sendMobileDetails(token, memberId, panelistId)
    val result = response.error
    if (result != null) {
        logging.log(EventType.API_ERROR, LogEvent.SEND_MOBILE_DETAILS, result)
    }
}

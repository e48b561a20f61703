/*
 * Sends app events and API errors to the debug log as one line each, "TYPE|NAME|data". Callers
 * pass any enum pair from the types here, and only the type's name decides the log level.
 */
package analytics

import helper.Analytics

/**
 * Logs app events and API errors, each by its type and name, with the data or error that goes
 * with it. Lines go to the debug log ([Analytics]): API errors as errors, the rest as information.
 */
class AnalyticsEventBuilder {
    /**
     * EventType and LogType have the same names. log compares by name, so API_ERROR from either
     * one is logged as an error.
     */
    enum class EventType { API_ERROR, APP_EVENT }
    enum class LogType { API_ERROR, APP_EVENT }
    enum class EventName { GET_ACTIVITIES, GET_HELP_REDEEM_URL, GET_HELP_SURVEY_URL, REDEEM, SUS_LOGIN, UPDATE_PROFILE }
    enum class LogEvent {
        CONFIG_FILE, DOWNLOAD_URL, FIREHOSE_SURVEYS, GET_PANELIST_STATISTICS_ERROR, GET_QUICK_POLLS, GET_QUICK_POLLS_CONFIG,
        GET_QUICK_POLLS_QUESTION_IDS, GET_SURVEYS, GET_SURVEYS_END_MESSAGES, GET_SURVEYS_SETTINGS, GET_SURVEYS_STATUS, JADE_LOGIN,
        JADE_PS_REASON_105, NUDATA_FAILED, NULL_PANELIST_ID, PANELIST_MIGRATED, PANELIST_QUBED, PORTAL_BEHAVIOR, QUICK_POLL_DATA,
        QUICK_POLL_DISPLAYED, QUICK_POLL_ENABLED, QUICK_POLL_SUBMIT, REDEEM, REFERRER, REFRESH_TOKEN, ROOTING_FIREBASE,
        ROOTING_OPEN_SOURCE, SAVE_SSQ_OFFER_ERROR, SAVE_SSQ_RESPONSE_ERROR, SEND_MOBILE_DETAILS, SOI_LINK, SUBMIT_QUICK_POLL,
        SUCCESSFUL_GET_PANELIST_STATISTICS, SUCCESSFUL_HEALTHSCORE_CONFIG_RETRIEVAL, SUCCESSFUL_LOGIN, SUCCESSFUL_SAVE_SSQ_OFFER,
        SUCCESSFUL_SAVE_SSQ_RESPONSE, SURVEYS_VIEW, SURVEY_FINISHED, SURVEY_START, SUS_LOGIN, SUS_PANELIST, TEST_NUDETECT,
        TEST_RIL_API, TOKEN_LOGIN, TRACKING_AFF_C, TRACKING_AFF_LSR, TRACKING_TRANSACTION_ID, USER_COUNTRY,
        USER_COUNTRY_CHANGE_EMAIL, VALIDATE_IP
    }

    /** Writes "TYPE|NAME|data"; an error is written with its message. */
    fun log(eventType: Enum<*>, eventName: Enum<*>, data: Any?) {
        // A Throwable with no message falls back to its toString. Null data is written as "null".
        val text = if (data is Throwable) data.message ?: data.toString() else data.toString()
        Analytics.log(if (eventType.name == "API_ERROR") 2 else 0, "${eventType.name}|${eventName.name}|$text")
    }
}

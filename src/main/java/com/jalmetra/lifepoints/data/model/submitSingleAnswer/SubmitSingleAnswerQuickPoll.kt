package com.jalmetra.lifepoints.data.model.submitSingleAnswer

import com.jalmetra.lifepoints.data.model.quickPollsConfig.QPPanelistDetails
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Same JSON keys as the multiple-answer body, but answer is a single nullable string, and
 * cint_panelist_id may also be null.
 */
data class SubmitSingleAnswerQuickPoll(
        @JsonKey("panelist_details")
        val qpPanelistDetails: QPPanelistDetails,
        @JsonKey("answer")
        val answer: String?,
        @JsonKey("cint_panelist_id")
        val cintPanelistId: Int?,
        @JsonKey("country")
        val country: String?,
        @JsonKey("curiosity_interview")
        val curiosityInterview: String?,
        @JsonKey("domain")
        val domain: String?,
        @JsonKey("language")
        val language: String?
)

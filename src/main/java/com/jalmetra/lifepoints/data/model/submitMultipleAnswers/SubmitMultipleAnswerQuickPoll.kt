package com.jalmetra.lifepoints.data.model.submitMultipleAnswers

import com.jalmetra.lifepoints.data.model.quickPollsConfig.QPPanelistDetails
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Body for a quick poll answered with several choices. Each selected answer is one list entry, and
 * cint_panelist_id cannot be null here.
 */
data class SubmitMultipleAnswerQuickPoll(
        @JsonKey("panelist_details")
        val qpPanelistDetails: QPPanelistDetails,
        @JsonKey("answer")
        val answer: List<String>,
        @JsonKey("cint_panelist_id")
        val cintPanelistId: Int,
        @JsonKey("country")
        val country: String?,
        @JsonKey("curiosity_interview")
        val curiosityInterview: String?,
        @JsonKey("domain")
        val domain: String?,
        @JsonKey("language")
        val language: String?
)

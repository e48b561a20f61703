/*
 * Holds the request body for submitting a quick poll answer with several selected options. Gson
 * maps each property to the snake_case JSON key named in its @SerializedName annotation.
 */
package com.jalmetra.lifepoints.data.model.submitMultipleAnswers

import com.jalmetra.lifepoints.data.model.quickPollsConfig.QPPanelistDetails
import com.google.gson.annotations.SerializedName

data class SubmitMultipleAnswerQuickPoll(
        @SerializedName("panelist_details")
        val qpPanelistDetails: QPPanelistDetails,
        @SerializedName("answer")
        val answer: List<String>,
        @SerializedName("cint_panelist_id")
        val cintPanelistId: Int,
        @SerializedName("country")
        val country: String?,
        @SerializedName("curiosity_interview")
        val curiosityInterview: String?,
        @SerializedName("domain")
        val domain: String?,
        @SerializedName("language")
        val language: String?
)

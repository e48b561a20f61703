/*
 * Holds the request body for a quick poll answered with one option. It uses the same JSON keys as
 * the multiple-answer form, but sends one nullable string as the answer.
 */
package com.jalmetra.lifepoints.data.model.submitSingleAnswer

import com.jalmetra.lifepoints.data.model.quickPollsConfig.QPPanelistDetails
import com.google.gson.annotations.SerializedName

data class SubmitSingleAnswerQuickPoll(
        @SerializedName("panelist_details")
        val qpPanelistDetails: QPPanelistDetails,
        @SerializedName("answer")
        val answer: String?,
        @SerializedName("cint_panelist_id")
        val cintPanelistId: Int?,
        @SerializedName("country")
        val country: String?,
        @SerializedName("curiosity_interview")
        val curiosityInterview: String?,
        @SerializedName("domain")
        val domain: String?,
        @SerializedName("language")
        val language: String?
)

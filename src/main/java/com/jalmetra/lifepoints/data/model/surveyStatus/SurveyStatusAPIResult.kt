/*
 * Gson model of the whole survey status response, combining the validity flag, the awarded
 * incentive and its type, and the respondent.
 */
package com.jalmetra.lifepoints.data.model.surveyStatus

import com.google.gson.annotations.SerializedName

data class SurveyStatusAPIResult(
    @SerializedName("incentivesAwarded")
    val incentivesAwarded: IncentivesAwarded?,
    @SerializedName("incentivesAwardedType")
    val incentivesAwardedType: String?,
    @SerializedName("isValidRespondent")
    val isValidRespondent: Boolean?,
    @SerializedName("respondent")
    val respondent: Respondent?
)

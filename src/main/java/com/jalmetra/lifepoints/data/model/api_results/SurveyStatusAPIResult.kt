/*
 * Gson maps four JSON keys into nullable fields: awarded incentives, their type as a string, a
 * respondent-validity flag and a Respondent object; absent keys stay null.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName
import com.jalmetra.lifepoints.data.model.surveyStatus.IncentivesAwarded
import com.jalmetra.lifepoints.data.model.surveyStatus.Respondent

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

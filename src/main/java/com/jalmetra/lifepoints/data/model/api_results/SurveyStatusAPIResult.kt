package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName
import com.jalmetra.lifepoints.data.model.surveyStatus.IncentivesAwarded as i_2
import com.jalmetra.lifepoints.data.model.surveyStatus.Respondent as n_2

/**
 * isValidRespondent is a nullable Boolean, so an absent key gives null rather than false.
 */
data class SurveyStatusAPIResult(
    @SerializedName("incentivesAwarded")
    val incentivesAwarded: i_2?,
    @SerializedName("incentivesAwardedType")
    val incentivesAwardedType: String?,
    @SerializedName("isValidRespondent")
    val isValidRespondent: Boolean?,
    @SerializedName("respondent")
    val respondent: n_2?
)

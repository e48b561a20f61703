package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName
import h.g.a.f.b.i_2
import h.g.a.f.b.n_2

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

/*
 * Gson model of a respondent's incentive, with the amount as text and its currency.
 */
package com.jalmetra.lifepoints.data.model.surveyStatus

import com.google.gson.annotations.SerializedName

data class Incentives(
    @SerializedName("amount")
    val amount: String?,
    @SerializedName("currency")
    val currency: String?
)

/*
 * Same shape as Incentives, but filled from the top-level incentivesAwarded key.
 */
package com.jalmetra.lifepoints.data.model.surveyStatus

import com.google.gson.annotations.SerializedName

data class IncentivesAwarded(
    @SerializedName("amount")
    val amount: String?,
    @SerializedName("currency")
    val currency: String?
)

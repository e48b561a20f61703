/*
 * Gson-mapped incentive whose amount and currency may each be null.
 */
package com.jalmetra.lifepoints.data.model.surveys

import com.google.gson.annotations.SerializedName

data class Incentive(
    @field:SerializedName("amount")
    val amount: Double?,
    @field:SerializedName("currency")
    val currency: String?
)

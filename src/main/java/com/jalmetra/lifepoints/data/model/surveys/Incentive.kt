package com.jalmetra.lifepoints.data.model.surveys

import com.google.gson.annotations.SerializedName as c_2

/**
 * Amount and currency are nullable independently, so either may arrive without the other.
 */
data class Incentive(
    @field:c_2("amount")
    val amount: Double?,
    @field:c_2("currency")
    val currency: String?
)

/*
 * Gson-mapped reward balance: the amounts and payout limit are Strings, so any numeric use must
 * parse them; payoutAllowed is Boolean.
 */
package com.jalmetra.lifepoints.data.model.base.reward

import com.google.gson.annotations.SerializedName

data class RewardBalance(
    @SerializedName("balance")
    val balance: String,
    @SerializedName("minPayoutBalance")
    val minPayoutBalance: String,
    @SerializedName("payoutAllowed")
    val payoutAllowed: Boolean,
    @SerializedName("payoutLimit")
    val payoutLimit: String
)

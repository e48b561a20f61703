package com.jalmetra.lifepoints.data.model.base.reward

import com.google.gson.annotations.SerializedName as c_2

/**
 * Amounts are strings, so parse them before comparing balance with minPayoutBalance or
 * payoutLimit.
 */
data class RewardBalance(
    @c_2("balance")
    val balance: String,
    @c_2("minPayoutBalance")
    val minPayoutBalance: String,
    @c_2("payoutAllowed")
    val payoutAllowed: Boolean,
    @c_2("payoutLimit")
    val payoutLimit: String
)

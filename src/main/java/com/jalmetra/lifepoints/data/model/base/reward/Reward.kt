package com.jalmetra.lifepoints.data.model.base.reward

import com.google.gson.annotations.SerializedName

/**
 * rewardId defaults to 1 and, unlike rewardBalance, carries no JSON key annotation.
 */
data class Reward(
    val rewardId: Int = 1,
    @SerializedName("rewardBalance")
    val rewardBalance: RewardBalance
)

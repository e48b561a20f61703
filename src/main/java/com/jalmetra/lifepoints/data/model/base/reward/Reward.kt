package com.jalmetra.lifepoints.data.model.base.reward

import com.google.gson.annotations.SerializedName as c_2

/**
 * rewardId defaults to 1 and, unlike rewardBalance, carries no c_2 name.
 */
data class Reward(
    val rewardId: Int = 1,
    @c_2("rewardBalance")
    val rewardBalance: RewardBalance
)

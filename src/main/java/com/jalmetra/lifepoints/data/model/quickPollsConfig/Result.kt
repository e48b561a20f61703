package com.jalmetra.lifepoints.data.model.quickPollsConfig

import com.google.gson.annotations.SerializedName

/*
QuickPoll result node
* */
data class Result(
        @SerializedName("lp_curiosity_question") val lpCuriosityQuestion: LpCuriosityQuestion?
)

package com.jalmetra.lifepoints.data.model.quickPollsConfig

import com.google.gson.annotations.SerializedName

/*
QuickPoll Node
* */
data class LpCuriosityQuestion(
        @SerializedName("curiosity_check_required") val curiosityCheckRequired: CuriosityCheckRequired?,
        @SerializedName("max_questions") val maxQuestions: Int?,
        @SerializedName("points_earned") val pointsEarned: Int?
)

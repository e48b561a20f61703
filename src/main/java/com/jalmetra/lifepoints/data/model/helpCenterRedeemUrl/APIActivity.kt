package com.jalmetra.lifepoints.data.model.helpCenterRedeemUrl

import com.google.gson.annotations.SerializedName as c_2

/**
 * surveyId is a String, while projectId and transactionId are Int. No field here is nullable.
 */
data class APIActivity(
    @field:c_2("description") val description: String,
    @field:c_2("pointsAmount") val pointsAmount: Int,
    @field:c_2("activityDate") val activityDate: String,
    @field:c_2("surveyId") val surveyId: String,
    @field:c_2("projectId") val projectId: Int,
    @field:c_2("transactionId") val transactionId: Int,
    @field:c_2("transactionType") val transactionType: String
)

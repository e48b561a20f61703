/*
 * Models one points activity record that Gson parses, with each property read from the JSON key
 * named in its annotation.
 */
package com.jalmetra.lifepoints.data.model.helpCenterRedeemUrl

import com.google.gson.annotations.SerializedName

/**
 * Amounts and IDs are Int, while surveyId, the date and the type stay raw strings.
 */
data class APIActivity(
    @field:SerializedName("description") val description: String,
    @field:SerializedName("pointsAmount") val pointsAmount: Int,
    @field:SerializedName("activityDate") val activityDate: String,
    @field:SerializedName("surveyId") val surveyId: String,
    @field:SerializedName("projectId") val projectId: Int,
    @field:SerializedName("transactionId") val transactionId: Int,
    @field:SerializedName("transactionType") val transactionType: String
)

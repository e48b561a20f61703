/*
 * Gson model for one activity entry, each property bound to its JSON key through SerializedName.
 */
package com.jalmetra.lifepoints.data.model.activities

import com.google.gson.annotations.SerializedName

/**
 * date and customSurveyId may be null, and description is a var, so callers can rewrite it after
 * parsing.
 */
data class Activity(
    @SerializedName("amount") val amount: Double,
    @SerializedName("currency") val currency: String,
    @SerializedName("date") val date: String?,
    @SerializedName("description") var description: String,
    @SerializedName("id") val id: String,
    @SerializedName("points") val points: String,
    @SerializedName("status") val status: String,
    @SerializedName("type") val type: String,
    @SerializedName("customSurveyId") val customSurveyId : String?
)

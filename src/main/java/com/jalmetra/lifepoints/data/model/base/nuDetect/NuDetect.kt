/*
 * Holds the nuDetect fields that Gson maps from JSON. Every field is a nullable String, so a
 * missing key simply leaves null.
 */
package com.jalmetra.lifepoints.data.model.base.nuDetect

import com.google.gson.annotations.SerializedName

data class NuDetect(
    @SerializedName("score") val score: String?,
    @SerializedName("deviceId") val deviceId: String?,
    @SerializedName("payload") val payload: String?,
    @SerializedName("captchaValidateResponse") val captchaValidateResponse: String?,
    @SerializedName("scoreBand") val scoreBand: String?
)

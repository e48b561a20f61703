/*
 * Request body that carries an nuDetect payload for forgot-password. Gson writes each property
 * under its @SerializedName key.
 */
package com.jalmetra.lifepoints.data.model.base.nuDetect

import com.google.gson.annotations.SerializedName

data class NuDetectForgotPasswordRequest (
    @SerializedName("ndPayload") val payload: String,
    @SerializedName("placementPage") val placementPage: Int?,
    @SerializedName("placementString") val placementString: String?,
    @SerializedName("remoteIP") val remoteIP: String?,
    @SerializedName("requestURL") val requestURL: String?,
    @SerializedName("sessionID") val sessionID: String?,
    @SerializedName("userAgent") val userAgent: String?
)

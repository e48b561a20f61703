package com.jalmetra.lifepoints.data.model.login

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only payload, tagged ndPayload, is non-nullable. The other six fields may be null.
 */
data class SocialLoginNudetect (
    @field:c_2("ndPayload") val payload: String,
    @field:c_2("placementPage") val placementPage: Int?,
    @field:c_2("placementString") val placementString: String?,
    @field:c_2("remoteIP") val remoteIP: String?,
    @field:c_2("requestURL") val requestURL: String?,
    @field:c_2("sessionID") val sessionID: String?,
    @field:c_2("userAgent") val userAgent: String?
)

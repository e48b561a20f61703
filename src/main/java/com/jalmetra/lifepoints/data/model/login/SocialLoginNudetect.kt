/*
 * Holds the fields for a social-login device check, with each one mapped to its JSON key by Gson.
 */
package com.jalmetra.lifepoints.data.model.login

import com.google.gson.annotations.SerializedName

/**
 * Only payload is non-nullable, so callers must handle absent placement, IP, URL, session and
 * user-agent values.
 */
data class SocialLoginNudetect (
    @field:SerializedName("ndPayload") val payload: String,
    @field:SerializedName("placementPage") val placementPage: Int?,
    @field:SerializedName("placementString") val placementString: String?,
    @field:SerializedName("remoteIP") val remoteIP: String?,
    @field:SerializedName("requestURL") val requestURL: String?,
    @field:SerializedName("sessionID") val sessionID: String?,
    @field:SerializedName("userAgent") val userAgent: String?
)

/*
 * Holds what is sent to log a user in through a social provider; Gson writes each field under its
 * annotated key.
 */
package com.jalmetra.lifepoints.data.model.login

import com.google.gson.annotations.SerializedName

/**
 * Only mobileToken and webcamAvailable have defaults (null and 0), so callers must supply every
 * other field; accessToken is sent as userAccessToken and firstName as givenName.
 */
data class SocialLoginRequest(
    @SerializedName("ip")
    val ip : String,
    @SerializedName("deviceId")
    val deviceId : String,
    @SerializedName("mobileOs")
    val mobileOs : String,
    @SerializedName("mobileToken")
    val mobileToken : String? = null,
    @SerializedName("webcamAvailable")
    val webcamAvailable : Int = 0,
    @SerializedName("loginSource")
    val loginSource : String,
    @SerializedName("userAccessToken")
    val accessToken : String,
    @SerializedName("givenName")
    val firstName : String,
    @SerializedName("familyName")
    val familyName : String
)

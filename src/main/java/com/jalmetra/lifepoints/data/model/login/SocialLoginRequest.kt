package com.jalmetra.lifepoints.data.model.login

import com.google.gson.annotations.SerializedName as c_2

/**
 * The annotation names differ from the properties: accessToken is tagged userAccessToken and
 * firstName givenName; mobileToken defaults to null, webcamAvailable to 0.
 */
data class SocialLoginRequest(
    @c_2("ip")
    val ip : String,
    @c_2("deviceId")
    val deviceId : String,
    @c_2("mobileOs")
    val mobileOs : String,
    @c_2("mobileToken")
    val mobileToken : String? = null,
    @c_2("webcamAvailable")
    val webcamAvailable : Int = 0,
    @c_2("loginSource")
    val loginSource : String,
    @c_2("userAccessToken")
    val accessToken : String,
    @c_2("givenName")
    val firstName : String,
    @c_2("familyName")
    val familyName : String
)

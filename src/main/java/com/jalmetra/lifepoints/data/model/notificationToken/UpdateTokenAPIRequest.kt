package com.jalmetra.lifepoints.data.model.notificationToken

import com.google.gson.annotations.SerializedName as c_2

/**
 * Property token carries the mobileToken tag; panelistId is an Int, not a String.
 */
data class UpdateTokenAPIRequest(
    @c_2("deviceId")
    val deviceId: String,
    @c_2("mobileOs")
    val mobileOs: String,
    @c_2("panelistId")
    val panelistId: Int,
    @c_2("mobileToken")
    val token: String
)

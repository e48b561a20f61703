/*
 * Holds the body sent to register a device's notification token for a panelist; the token property
 * is written under the key mobileToken.
 */
package com.jalmetra.lifepoints.data.model.notificationToken

import com.google.gson.annotations.SerializedName

data class UpdateTokenAPIRequest(
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("mobileOs")
    val mobileOs: String,
    @SerializedName("panelistId")
    val panelistId: Int,
    @SerializedName("mobileToken")
    val token: String
)

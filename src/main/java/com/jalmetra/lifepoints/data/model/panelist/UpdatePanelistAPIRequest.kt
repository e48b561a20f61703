/*
 * Holds the fields sent to update a panelist as a Gson request body, with each property written
 * under the JSON key named in its SerializedName annotation.
 */
package com.jalmetra.lifepoints.data.model.panelist

import com.google.gson.annotations.SerializedName

data class UpdatePanelistAPIRequest(
    @SerializedName("loginSource") val loginSource: String,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("gender") val gender: String,
    @SerializedName("address1") val address1: String,
    @SerializedName("address2") val address2: String,
    @SerializedName("cityEnglish") val city: String,
    @SerializedName("cityNative") val cityNative: String,
    @SerializedName("cityCode") val cityCode: Int?,
    @SerializedName("postalCode") val postalCode: String,
    @SerializedName("stateEnglish") val state: String,
    @SerializedName("stateNative") val stateNative: String,
    @SerializedName("stateCode") val stateCode: Int?,
)

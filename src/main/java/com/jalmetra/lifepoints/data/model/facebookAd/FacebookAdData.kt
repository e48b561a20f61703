/*
 * Gson model of an ad payload: a numeric app value, a nested Source object and an integer t, all
 * nullable.
 */
package com.jalmetra.lifepoints.data.model.facebookAd

import com.google.gson.annotations.SerializedName

data class FacebookAdData(
    @SerializedName("app")
    val app: Long?,
    @SerializedName("source")
    val source: Source?,
    @SerializedName("t")
    val t: Int?
)

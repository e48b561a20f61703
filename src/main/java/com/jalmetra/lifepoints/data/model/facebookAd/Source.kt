/*
 * Gson model pairing a data string with a nonce string; both are nullable.
 */
package com.jalmetra.lifepoints.data.model.facebookAd

import com.google.gson.annotations.SerializedName

data class Source(
    @SerializedName("data")
    val data: String?,
    @SerializedName("nonce")
    val nonce: String?
)

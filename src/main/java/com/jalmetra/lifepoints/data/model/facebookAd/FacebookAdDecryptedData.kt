/*
 * Gson model holding a single nullable ad_id string, left null when the JSON has no ad_id key.
 */
package com.jalmetra.lifepoints.data.model.facebookAd

import com.google.gson.annotations.SerializedName

data class FacebookAdDecryptedData(
    @SerializedName("ad_id")
    val ad_id : String?
)

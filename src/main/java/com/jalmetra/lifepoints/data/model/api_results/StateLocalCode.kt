/*
 * Gson model pairing nullable data and links objects read from same-named keys.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class StateLocalCode(
    @SerializedName("data")
    val data: DataXX?,
    @SerializedName("links")
    val links: LinksXX?
)

/*
 * Gson model of paging links: a nullable next entry plus a nullable self entry.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class LinksXXXX(
    @SerializedName("next")
    val next: Next?,
    @SerializedName("self")
    val self: SelfXXXX?
)

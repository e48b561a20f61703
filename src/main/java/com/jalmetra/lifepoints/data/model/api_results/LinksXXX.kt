/*
 * Gson model of a links object carrying only a nullable self entry.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class LinksXXX(
    @SerializedName("self")
    val self: SelfXXX?
)

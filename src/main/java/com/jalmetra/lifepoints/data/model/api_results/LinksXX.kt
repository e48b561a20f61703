/*
 * Gson model of a links object with nullable related and self entries.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class LinksXX(
    @SerializedName("related")
    val related: RelatedX?,
    @SerializedName("self")
    val self: SelfXX?
)

/*
 * Holds an optional detail string and an optional Links block, both read by Gson from JSON.
 */
package com.jalmetra.lifepoints.data.model.base.meta

import com.google.gson.annotations.SerializedName
import com.jalmetra.lifepoints.data.model.base.links.Links

data class Omitted(
    @SerializedName("detail")
    val detail: String?,
    @SerializedName("links")
    val links: Links?
)

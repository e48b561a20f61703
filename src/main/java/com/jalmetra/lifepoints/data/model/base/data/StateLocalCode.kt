/*
 * Gson model pairing a related record's data and links, where a missing key leaves null.
 */
package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.links.Links
import com.google.gson.annotations.SerializedName

data class StateLocalCode(
    @SerializedName("data") val data: Data?,
    @SerializedName("links") val links: Links?
)

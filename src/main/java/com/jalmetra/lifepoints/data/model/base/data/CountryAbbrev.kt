/*
 * Gson reads the "data" key into one Data entry and "links" into Links, and either may be null.
 */
package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName

data class CountryAbbrev(
    @SerializedName("data") val `data`: Data?,
    @SerializedName("links") val links: Links?,
)

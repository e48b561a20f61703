/*
 * Pairs one nullable Data entry with its nullable Links, as Gson reads the "data" and "links"
 * keys.
 */
package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName

data class CityLocalCode(
    @SerializedName("data") val `data`: Data?,
    @SerializedName("links") val links: Links?,
)

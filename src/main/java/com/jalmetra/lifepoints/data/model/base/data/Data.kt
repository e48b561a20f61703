/*
 * Holds one resource entry as Gson reads it: its id and type strings, Attributes, Links and
 * Relationships, each null when its key is absent. CityLocalCode, CountryAbbrev and the other
 * wrappers here each hold one Data.
 */
package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.attributes.Attributes
import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("attributes") val attributes: Attributes?,
    @SerializedName("id") val id: String?,
    @SerializedName("links") val links: Links?,
    @SerializedName("relationships") val relationships: Relationships?,
    @SerializedName("type") val type: String?,
)

package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.attributes.Attributes
import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so even id and type need null checks before use.
 */
data class Data(
    @c_2("attributes") val attributes: Attributes?,
    @c_2("id") val id: String?,
    @c_2("links") val links: Links?,
    @c_2("relationships") val relationships: Relationships?,
    @c_2("type") val type: String?,
)

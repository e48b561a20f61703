/*
 * One resource object from the included array, identified by its type and id pair.
 */
package com.jalmetra.lifepoints.data.model.configFile

import com.google.gson.annotations.SerializedName
import com.jalmetra.lifepoints.data.model.base.attributes.Attributes
import com.jalmetra.lifepoints.data.model.base.links.Links

/**
 * All four members are nullable, so a partial resource still parses.
 */
data class Included(
    @SerializedName("attributes")
    val attributes: Attributes?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("links")
    val links: Links?,
    @SerializedName("type")
    val type: String?
)

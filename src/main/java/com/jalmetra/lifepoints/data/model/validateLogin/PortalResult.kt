/*
 * Pairs a portal entry's id and type with its nested PortalAttribute, mapped by Gson from JSON.
 */
package com.jalmetra.lifepoints.data.model.validateLogin

import com.google.gson.annotations.SerializedName

data class PortalResult(
    @SerializedName("attributes")
    val attributes: PortalAttribute,
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String
)

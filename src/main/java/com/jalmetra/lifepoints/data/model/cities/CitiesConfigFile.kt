/*
 * Gson binding for a JSON:API-style top-level document.
 */
package com.jalmetra.lifepoints.data.model.cities

import com.google.gson.annotations.SerializedName
import com.jalmetra.lifepoints.data.model.base.Jsonapi
import com.jalmetra.lifepoints.data.model.base.data.Data
import com.jalmetra.lifepoints.data.model.base.links.Links

/**
 * Absent keys give null properties, and null entries inside the data array stay as null elements.
 */
data class CitiesConfigFile(
    @SerializedName("data")
    val data: List<Data?>?,
    @SerializedName("jsonapi")
    val jsonapi: Jsonapi?,
    @SerializedName("links")
    val links: Links?
)

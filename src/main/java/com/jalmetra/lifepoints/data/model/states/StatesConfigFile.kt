/*
 * Models a JSON document whose top-level members are data, jsonapi and links, for Gson parsing.
 */
package com.jalmetra.lifepoints.data.model.states

import com.jalmetra.lifepoints.data.model.base.Jsonapi
import com.jalmetra.lifepoints.data.model.base.data.Data
import com.jalmetra.lifepoints.data.model.base.links.Links
import com.google.gson.annotations.SerializedName

/**
 * Every property and each list entry is nullable, so readers must handle missing members or null
 * elements.
 */
data class StatesConfigFile(
    @SerializedName("data")
    val data: List<Data?>?,
    @SerializedName("jsonapi")
    val jsonapi: Jsonapi?,
    @SerializedName("links")
    val links: Links?
)

package com.jalmetra.lifepoints.data.model.states

import com.jalmetra.lifepoints.data.model.base.Jsonapi
import com.jalmetra.lifepoints.data.model.base.data.Data
import com.jalmetra.lifepoints.data.model.base.links.Links
import com.google.gson.annotations.SerializedName as c_2

/**
 * The list and each entry may be null; callers must check both.
 */
data class StatesConfigFile(
    @c_2("data")
    val data: List<Data?>?,
    @c_2("jsonapi")
    val jsonapi: Jsonapi?,
    @c_2("links")
    val links: Links?
)

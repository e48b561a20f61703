package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are nullable, so callers must null-check data and links separately.
 */
data class CityLocalCode(
    @c_2("data") val `data`: Data?,
    @c_2("links") val links: Links?,
)

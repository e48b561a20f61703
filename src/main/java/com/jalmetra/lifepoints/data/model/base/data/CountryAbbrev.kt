package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same shape as CityLocalCode; data and links may each be null.
 */
data class CountryAbbrev(
    @c_2("data") val `data`: Data?,
    @c_2("links") val links: Links?,
)

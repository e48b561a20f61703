package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same data-plus-links pair; neither field is guaranteed to be present.
 */
data class LanguageAbbrev(
    @c_2("data") val `data`: Data?,
    @c_2("links") val links: Links?,
)

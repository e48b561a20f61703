package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName as c_2

/**
 * Nullable data and links; check both before reading nested attributes or ids.
 */
data class LanguageForTranslation(
    @c_2("data") val `data`: Data?,
    @c_2("links") val links: Links?,
)

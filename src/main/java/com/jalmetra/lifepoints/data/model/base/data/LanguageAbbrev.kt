/*
 * It has the same shape as CountryAbbrev: one nullable Data under "data" and nullable Links under
 * "links".
 */
package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName

data class LanguageAbbrev(
    @SerializedName("data") val `data`: Data?,
    @SerializedName("links") val links: Links?,
)

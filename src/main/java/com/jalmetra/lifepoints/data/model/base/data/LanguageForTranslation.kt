/*
 * Gson fills one nullable Data from "data" and nullable Links from "links", and absent keys leave
 * null.
 */
package com.jalmetra.lifepoints.data.model.base.data

import com.jalmetra.lifepoints.data.model.base.links.Links

import com.google.gson.annotations.SerializedName

data class LanguageForTranslation(
    @SerializedName("data") val `data`: Data?,
    @SerializedName("links") val links: Links?,
)

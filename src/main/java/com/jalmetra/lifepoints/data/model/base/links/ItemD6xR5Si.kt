/*
 * Gson reads a JSON link object into an href and a nested Meta block; either is null when absent.
 */
package com.jalmetra.lifepoints.data.model.base.links

import com.google.gson.annotations.SerializedName
import com.jalmetra.lifepoints.data.model.base.meta.Meta

data class ItemD6xR5Si(
    @SerializedName("href")
    val href: String?,
    @SerializedName("meta")
    val meta: Meta?
)

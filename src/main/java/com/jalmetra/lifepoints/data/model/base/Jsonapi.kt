/*
 * Holds an optional "version" string and "meta" block; Gson leaves either null when its key is
 * absent.
 */
package com.jalmetra.lifepoints.data.model.base

import com.jalmetra.lifepoints.data.model.base.meta.Meta
import com.google.gson.annotations.SerializedName

data class Jsonapi(
    @field:SerializedName("meta") val meta: Meta?,
    @field:SerializedName("version") val version: String?
)

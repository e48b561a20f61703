package com.jalmetra.lifepoints.data.model.base

import com.jalmetra.lifepoints.data.model.base.meta.Meta
import com.google.gson.annotations.SerializedName as c_2

/**
 * Both meta and version are nullable; readers must handle either being absent.
 */
data class Jsonapi(
    @field:c_2("meta") val meta: Meta?,
    @field:c_2("version") val version: String?
)

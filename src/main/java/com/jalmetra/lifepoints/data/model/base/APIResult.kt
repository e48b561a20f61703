package com.jalmetra.lifepoints.data.model.base

import com.jalmetra.lifepoints.data.model.base.meta.Meta
import com.google.gson.annotations.SerializedName as c_2

/**
 * Pairs a payload of any type T with its non-null Meta block.
 */
data class APIResult<T>(
    @field:c_2("data") val data : T,
    @field:c_2("meta") val meta : Meta
)

/*
 * Models a Gson-mapped response pairing a typed "data" payload with its "meta" block.
 */
package com.jalmetra.lifepoints.data.model.base

import com.jalmetra.lifepoints.data.model.base.meta.Meta
import com.google.gson.annotations.SerializedName

data class APIResult<T>(
    @field:SerializedName("data") val data : T,
    @field:SerializedName("meta") val meta : Meta
)

package com.jalmetra.lifepoints.data.model.base

import com.google.gson.annotations.SerializedName as c_2

/**
 * All three fields are non-null, including data, which is a String.
 */
data class JsonRpcError(
    @field:c_2("code") val code: Int,
    @field:c_2("message") val message: String,
    @field:c_2("data") val data: String
)

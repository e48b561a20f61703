/*
 * Models the "error" object of a JSON-RPC reply: numeric code, message and a string data field.
 */
package com.jalmetra.lifepoints.data.model.base

import com.google.gson.annotations.SerializedName

data class JsonRpcError(
    @field:SerializedName("code") val code: Int,
    @field:SerializedName("message") val message: String,
    @field:SerializedName("data") val data: String
)

/*
 * Models a JSON-RPC reply; the "result" key maps to data, which is nullable like error.
 */
package com.jalmetra.lifepoints.data.model.base

import com.google.gson.annotations.SerializedName

data class JsonRpcResponse<out T>(
    @field:SerializedName("jsonrpc") val jsonRpcVersion: String,
    @field:SerializedName("result") val data: T?,
    @field:SerializedName("id") val id: String,
    @field:SerializedName("error") val error: JsonRpcError? = null
)

package com.jalmetra.lifepoints.data.model.base

import com.google.gson.annotations.SerializedName as c_2

/**
 * Per JSON-RPC 2.0, failures carry error instead of result, leaving data null.
 */
data class JsonRpcResponse<out T>(
    @field:c_2("jsonrpc") val jsonRpcVersion: String,
    @field:c_2("result") val data: T?,
    @field:c_2("id") val id: String,
    @field:c_2("error") val error: JsonRpcError? = null
)

/*
 * Describes a JSON-RPC request body for Gson to serialize.
 */
package com.jalmetra.lifepoints.data.model.base

import com.google.gson.annotations.SerializedName

/**
 * Only method is required; id defaults to the current epoch milliseconds as text, so requests
 * built in the same millisecond share an id.
 */
data class JsonRpcRequest<T>(
    @field:SerializedName("jsonrpc") val jsonRpcVersion: String = JSON_RPC_DEFAULT_VERSION,
    @field:SerializedName("params") val params: T? = null,
    @field:SerializedName("method") val method: String,
    @field:SerializedName("id") val id: String = System.currentTimeMillis().toString()
) {
    companion object {
        private const val JSON_RPC_DEFAULT_VERSION = "2.0"
    }
}

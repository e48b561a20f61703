package com.jalmetra.lifepoints.data.model.base

import com.google.gson.annotations.SerializedName as c_2

data class JsonRpcRequest<T>(
    @field:c_2("jsonrpc") val jsonRpcVersion: String = JSON_RPC_DEFAULT_VERSION,
    @field:c_2("params") val params: T? = null,
    @field:c_2("method") val method: String,
    @field:c_2("id") val id: String = System.currentTimeMillis().toString()
) {
    companion object {
        private const val JSON_RPC_DEFAULT_VERSION = "2.0"
    }
}

/*
 * Holds a JSON-RPC style envelope whose four nullable fields map through Gson to the id, jsonrpc,
 * method and params keys.
 */
package com.jalmetra.lifepoints.data.model.quickPollsConfig

import com.jalmetra.lifepoints.data.model.base.Params
import com.google.gson.annotations.SerializedName

data class SubmitQuickPollConfigRequest(
        @SerializedName("id") val id: String?,
        @SerializedName("jsonrpc") val jsonrpc: String?,
        @SerializedName("method") val method: String?,
        @SerializedName("params") val params: Params?
)

package com.jalmetra.lifepoints.data.model.quickPollsConfig

import com.google.gson.annotations.SerializedName

/*
QuickPoll Request
* */
data class QuickPollConfigRequest(
        @SerializedName("id") val id: String?,
        @SerializedName("jsonrpc") val jsonrpc: String?,
        @SerializedName("result") val result: Result?
)

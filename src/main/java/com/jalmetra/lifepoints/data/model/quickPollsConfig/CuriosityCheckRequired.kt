package com.jalmetra.lifepoints.data.model.quickPollsConfig

import com.google.gson.annotations.SerializedName

/*
QuickPoll Node
* */
data class CuriosityCheckRequired(
        @SerializedName("ir_check") val irCheck: String?
)

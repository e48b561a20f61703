package com.jalmetra.lifepoints.data.model.quickPollsConfig

import com.google.gson.annotations.SerializedName

/*
QP Panelist details
* */
data class QPPanelistDetails(
    @SerializedName("age") val age: Int?,
    @SerializedName("gender") val gender: String?
)

/*
 * Holds a panelist's SSQ answers as a Gson request body, keyed by the @SerializedName strings.
 */
package com.jalmetra.lifepoints.data.model.ssqResponse

import com.google.gson.annotations.SerializedName

/**
 * trackingId and panelistId map to "trackingID" and "panelistID". The integer answers carry no
 * range check here.
 */
data class SSQResponseRequest(
    @SerializedName("trackingID")
    val trackingId: String,
    @SerializedName("panelistID")
    val panelistId: Int,
    @SerializedName("ssqResponseDtm")
    val ssqResponseDtm: String,
    @SerializedName("enjoyable")
    val enjoyable: Int,
    @SerializedName("easy")
    val easy: Int,
    @SerializedName("wantMoreFewer")
    val wantMoreFewer: Int,
    @SerializedName("wantMoreFewerReason")
    val wantMoreFewerReason: String
)

package com.jalmetra.lifepoints.data.model.ssqResponse

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are non-null; the three Int ratings carry no range check in this class.
 */
data class SSQResponseRequest(
    @c_2("trackingID")
    val trackingId: String,
    @c_2("panelistID")
    val panelistId: Int,
    @c_2("ssqResponseDtm")
    val ssqResponseDtm: String,
    @c_2("enjoyable")
    val enjoyable: Int,
    @c_2("easy")
    val easy: Int,
    @c_2("wantMoreFewer")
    val wantMoreFewer: Int,
    @c_2("wantMoreFewerReason")
    val wantMoreFewerReason: String
)

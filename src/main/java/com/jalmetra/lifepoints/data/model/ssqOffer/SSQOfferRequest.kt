/*
 * Holds the request body for an SSQ offer, with each JSON key fixed by @SerializedName for Gson.
 */
package com.jalmetra.lifepoints.data.model.ssqOffer

import com.google.gson.annotations.SerializedName

/**
 * Two keys differ from their property names: panelId goes out as "panelID" and projectId as
 * "projectID". No field has a default, so every value must be supplied when building the request.
 */
data class SSQOfferRequest(
    @SerializedName("trackingID")
    val trackingID: String,
    @SerializedName("lsid")
    val lsid: String,
    @SerializedName("panelID")
    val panelId: Int,
    @SerializedName("domain")
    val domain: String,
    @SerializedName("locale")
    val locale: String,
    @SerializedName("projectID")
    val projectId: Int,
    @SerializedName("surveyType")
    val surveyType: String,
    @SerializedName("ssqOfferDtm")
    val ssqOfferDtm: String,
    @SerializedName("ssqVersion")
    val ssqVersion: String
)

package com.jalmetra.lifepoints.data.model.ssqOffer

import com.google.gson.annotations.SerializedName as c_2

/**
 * Annotation strings keep casing like "projectID" while properties read projectId; renaming a
 * property leaves the strings unchanged.
 */
data class SSQOfferRequest(
    @c_2("trackingID")
    val trackingID: String,
    @c_2("lsid")
    val lsid: String,
    @c_2("panelID")
    val panelId: Int,
    @c_2("domain")
    val domain: String,
    @c_2("locale")
    val locale: String,
    @c_2("projectID")
    val projectId: Int,
    @c_2("surveyType")
    val surveyType: String,
    @c_2("ssqOfferDtm")
    val ssqOfferDtm: String,
    @c_2("ssqVersion")
    val ssqVersion: String
)

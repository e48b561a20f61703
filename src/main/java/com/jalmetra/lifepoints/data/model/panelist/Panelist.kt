package com.jalmetra.lifepoints.data.model.panelist

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only panelistId and panelistAttributes are non-nullable; every other field may be null.
 * advertisingId is the one var, and since data-class properties feed equals and hashCode,
 * reassigning it changes equality.
 */
data class Panelist(
    @c_2("panelistId") val panelistId: Int,
    @c_2("dateCreated") val dateCreated: String?,
    @c_2("advertisingId") var advertisingId: String?,
    @c_2("dateOfBirth") val dateOfBirth: String?,
    @c_2("emailAddress") val emailAddress: String?,
    @c_2("firstName") val firstName: String?,
    @c_2("gender") val gender: String?,
    @c_2("isLegacy") val isLegacy: Boolean?,
    @c_2("joined") val joined: String?,
    @c_2("lastName") val lastName: String?,
    @c_2("memberId") val memberId: String?,
    @c_2("modified") val modified: Boolean?,
    @c_2("pointsEarned") val pointsEarned: Int?,
    @c_2("quarantinePeriodDays") val quarantinePeriodDays: Int?,
    @c_2("panelistDetails") val panelistDetails: PanelistDetails?,
    @c_2("status") val status: String?,
    @c_2("streetAddress") val streetAddress: String?,
    @c_2("trackingConsent") val trackingConsent: Boolean?,
    @c_2("panelistAttributes") val panelistAttributes: PanelistAttributes
)

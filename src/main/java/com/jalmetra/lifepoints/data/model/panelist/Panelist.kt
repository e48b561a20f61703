/*
 * Holds one panelist record that Gson reads from or writes to JSON, with an optional nested
 * details object and a required attributes object.
 */
package com.jalmetra.lifepoints.data.model.panelist

import com.google.gson.annotations.SerializedName

data class Panelist(
    @SerializedName("panelistId") val panelistId: Int,
    @SerializedName("dateCreated") val dateCreated: String?,
    @SerializedName("advertisingId") var advertisingId: String?,
    @SerializedName("dateOfBirth") val dateOfBirth: String?,
    @SerializedName("emailAddress") val emailAddress: String?,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("gender") val gender: String?,
    @SerializedName("isLegacy") val isLegacy: Boolean?,
    @SerializedName("joined") val joined: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("memberId") val memberId: String?,
    @SerializedName("modified") val modified: Boolean?,
    @SerializedName("pointsEarned") val pointsEarned: Int?,
    @SerializedName("quarantinePeriodDays") val quarantinePeriodDays: Int?,
    @SerializedName("panelistDetails") val panelistDetails: PanelistDetails?,
    @SerializedName("status") val status: String?,
    @SerializedName("streetAddress") val streetAddress: String?,
    @SerializedName("trackingConsent") val trackingConsent: Boolean?,
    @SerializedName("panelistAttributes") val panelistAttributes: PanelistAttributes
)

/*
 * Gathers the personal details, join sources and a NuDetectForgotPasswordRequest payload that Gson
 * serializes as the body of a social registration request.
 */
package com.jalmetra.lifepoints.data.model.signUp

import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetectForgotPasswordRequest

import com.google.gson.annotations.SerializedName

/**
 * Only panelLanguage and termsVersion have defaults, 0 and null, so every other field must be
 * passed explicitly, even as null, when building the request.
 */
data class SocialRegistrationRequest(
    @SerializedName("dateOfBirth") val dateOfBirth: String?,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("ip") val ip: String?,
    @SerializedName("joinType") val joinType: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("nuDetect") val nuDetect: NuDetectForgotPasswordRequest?,
    @SerializedName("panelLanguage") val panelLanguage: Int? = 0,
    @SerializedName("registrationSource") val registrationSource: String?,
    @SerializedName("socialJoinSource") val socialJoinSource: String?,
    @SerializedName("source") val source: String?,
    @SerializedName("termsVersion") val termsVersion: String? = null,
    @SerializedName("userName") val userName: String?
)

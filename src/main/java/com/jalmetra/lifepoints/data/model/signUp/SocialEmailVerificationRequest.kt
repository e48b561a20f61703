package com.jalmetra.lifepoints.data.model.signUp

import com.google.gson.annotations.SerializedName as c_2

/**
 * cityEnglish/cityNative copy city and stateEnglish/stateNative copy state only when omitted; an
 * explicit null stays null and does not fall back.
 */
data class SocialEmailVerificationRequest(
    @c_2("address1") val address1: String?,
    @c_2("address2") val address2: String?,
    @c_2("city") val city: String?,
    @c_2("cityCode") val cityCode: Int? = null,
    @c_2("cityEnglish") val cityEnglish: String? = city,
    @c_2("cityNative") val cityNative: String? = city,
    @c_2("gender") val gender: String?,
    @c_2("genderIdentity") val genderIdentity: String? = null,
    @c_2("postalCode") val postalCode: String?,
    @c_2("registrationSource") val registrationSource: String?,
    @c_2("state") val state: String?,
    @c_2("stateCode") val stateCode: Int? = null,
    @c_2("stateEnglish") val stateEnglish: String? = state,
    @c_2("stateNative") val stateNative: String? = state
)

/*
 * Carries the address, gender and registration source that Gson serializes into the body of an
 * email verification request during social sign-up.
 */
package com.jalmetra.lifepoints.data.model.signUp

import com.google.gson.annotations.SerializedName

/**
 * The English and native city and state fields default to the plain city and state values, so
 * passing only city = "X" sends X under all three city keys. Numeric codes default to null.
 */
data class SocialEmailVerificationRequest(
    @SerializedName("address1") val address1: String?,
    @SerializedName("address2") val address2: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("cityCode") val cityCode: Int? = null,
    @SerializedName("cityEnglish") val cityEnglish: String? = city,
    @SerializedName("cityNative") val cityNative: String? = city,
    @SerializedName("gender") val gender: String?,
    @SerializedName("genderIdentity") val genderIdentity: String? = null,
    @SerializedName("postalCode") val postalCode: String?,
    @SerializedName("registrationSource") val registrationSource: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("stateCode") val stateCode: Int? = null,
    @SerializedName("stateEnglish") val stateEnglish: String? = state,
    @SerializedName("stateNative") val stateNative: String? = state
)

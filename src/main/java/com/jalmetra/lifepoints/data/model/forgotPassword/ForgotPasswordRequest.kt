/*
 * Gson request body for a password reset that carries the login source, alternate accept
 * languages, optional NuDetect data and the user name.
 */
package com.jalmetra.lifepoints.data.model.forgotPassword

import com.google.gson.annotations.SerializedName
import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetectForgotPasswordRequest

/**
 * Only nuDetect may be null here; the Kotlin property alternateAcceptLanguage is written under the
 * shorter JSON key alternateAcceptLangs.
 */
data class ForgotPasswordRequest (
    @SerializedName("loginSource")
    val loginSource : String,
    @SerializedName("alternateAcceptLangs")
    val alternateAcceptLanguage : String,
    @SerializedName("nuDetect")
    val nuDetect: NuDetectForgotPasswordRequest?,
    @SerializedName("userName")
    val userName : String
)

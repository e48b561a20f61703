package com.jalmetra.lifepoints.data.model.changePassword

import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetectForgotPasswordRequest
import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the JSON keys: newPassword is "password", alternateAcceptLanguage is
 * "alternateAcceptLangs". Unlike the Jade request, currentPassword may be null.
 */
data class ChangePasswordRequest(
    @SerializedName("loginSource")
    val loginSource: String,
    @SerializedName("alternateAcceptLangs")
    val alternateAcceptLanguage: String?,
    @SerializedName("nuDetect")
    val nuDetect: NuDetectForgotPasswordRequest?,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("password")
    val newPassword: String,
    @SerializedName("currentPassword")
    val currentPassword: String?
)

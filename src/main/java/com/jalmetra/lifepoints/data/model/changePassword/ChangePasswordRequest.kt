package com.jalmetra.lifepoints.data.model.changePassword

import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetectForgotPasswordRequest
import com.google.gson.annotations.SerializedName as c_2

/**
 * Property names differ from the c_2 names: newPassword is "password", alternateAcceptLanguage is
 * "alternateAcceptLangs". Unlike the Jade request, currentPassword may be null.
 */
data class ChangePasswordRequest(
    @c_2("loginSource")
    val loginSource: String,
    @c_2("alternateAcceptLangs")
    val alternateAcceptLanguage: String?,
    @c_2("nuDetect")
    val nuDetect: NuDetectForgotPasswordRequest?,
    @c_2("userName")
    val userName: String,
    @c_2("password")
    val newPassword: String,
    @c_2("currentPassword")
    val currentPassword: String?
)

package com.jalmetra.lifepoints.data.model.signUp

import com.jalmetra.lifepoints.data.model.base.nuDetect.NuDetectForgotPasswordRequest as l_2

import com.google.gson.annotations.SerializedName as c_2

/**
 * panelLanguage becomes 0 only when the argument is omitted; passing null keeps null. termsVersion
 * is null unless given.
 */
data class SocialRegistrationRequest(
    @c_2("dateOfBirth") val dateOfBirth: String?,
    @c_2("firstName") val firstName: String?,
    @c_2("ip") val ip: String?,
    @c_2("joinType") val joinType: String?,
    @c_2("lastName") val lastName: String?,
    @c_2("nuDetect") val nuDetect: l_2?,
    @c_2("panelLanguage") val panelLanguage: Int? = 0,
    @c_2("registrationSource") val registrationSource: String?,
    @c_2("socialJoinSource") val socialJoinSource: String?,
    @c_2("source") val source: String?,
    @c_2("termsVersion") val termsVersion: String? = null,
    @c_2("userName") val userName: String?
)

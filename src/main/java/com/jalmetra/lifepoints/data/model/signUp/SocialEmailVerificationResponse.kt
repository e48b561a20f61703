/*
 * Gson-mapped reply to social email verification, carrying a nullable lsId and token.
 */
package com.jalmetra.lifepoints.data.model.signUp

import com.google.gson.annotations.SerializedName

data class SocialEmailVerificationResponse(
    @SerializedName("lsId")
    val lsId: String?,
    @SerializedName("token")
    val token: String?
)

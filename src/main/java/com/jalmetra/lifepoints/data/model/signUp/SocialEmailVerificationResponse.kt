package com.jalmetra.lifepoints.data.model.signUp

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are nullable, so callers must null-check lsId and token before use.
 */
data class SocialEmailVerificationResponse(
    @c_2("lsId")
    val lsId: String?,
    @c_2("token")
    val token: String?
)

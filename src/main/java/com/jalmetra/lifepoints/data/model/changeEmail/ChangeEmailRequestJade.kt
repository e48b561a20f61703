package com.jalmetra.lifepoints.data.model.changeEmail

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are non-null, so the current password must accompany every email change.
 */
data class ChangeEmailRequestJade(
    @c_2("currentPassword")
    val currentPassword: String,
    @c_2("email")
    val email: String
)

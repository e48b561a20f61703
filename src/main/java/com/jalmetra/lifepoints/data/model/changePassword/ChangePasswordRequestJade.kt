package com.jalmetra.lifepoints.data.model.changePassword

import com.google.gson.annotations.SerializedName as c_2

/**
 * Nothing in this class checks that passwordConfirmation equals password.
 */
data class ChangePasswordRequestJade(
    @c_2("currentPassword")
    val currentPassword: String,
    @c_2("password")
    val password: String,
    @c_2("passwordConfirmation")
    val passwordConfirmation: String
)

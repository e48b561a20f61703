/*
 * Holds the current password, the new password and its confirmation, all non-null, under Gson keys
 * equal to the property names.
 */
package com.jalmetra.lifepoints.data.model.changePassword

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequestJade(
    @SerializedName("currentPassword")
    val currentPassword: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("passwordConfirmation")
    val passwordConfirmation: String
)

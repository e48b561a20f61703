/*
 * Carries the new email with the current password, both as required non-null Strings.
 */
package com.jalmetra.lifepoints.data.model.changeEmail

import com.google.gson.annotations.SerializedName

data class ChangeEmailRequestJade(
    @SerializedName("currentPassword")
    val currentPassword: String,
    @SerializedName("email")
    val email: String
)

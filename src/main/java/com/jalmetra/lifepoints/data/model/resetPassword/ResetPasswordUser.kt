/*
 * Carries the reset token, the new password and its confirmation, serialized under snake_case
 * keys.
 */
package com.jalmetra.lifepoints.data.model.resetPassword

import com.google.gson.annotations.SerializedName

data class ResetPasswordUser(@SerializedName("reset_password_token") val token : String, @SerializedName("password") val password : String, @SerializedName("password_confirmation") val passwordConfirmation : String)

/*
 * Holds a reset-password response: an optional error or success message, plus an otp string.
 */
package com.jalmetra.lifepoints.data.model.resetPassword

import com.google.gson.annotations.SerializedName

data class ResetPasswordJadeResult(@SerializedName("error") val errorMessage : String?,@SerializedName("otp")val otp : String,@SerializedName("message")val successMessage : String?)

/*
 * Wraps the reset fields under a "user" key for the request body.
 */
package com.jalmetra.lifepoints.data.model.resetPassword

import com.google.gson.annotations.SerializedName

data class ResetPasswordRequestJade(@SerializedName("user") val resetPasswordUser : ResetPasswordUser)

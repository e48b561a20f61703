/*
 * Holds the email that ForgotPasswordRequestJade nests under its user key.
 */
package com.jalmetra.lifepoints.data.model.forgotPassword

import com.google.gson.annotations.SerializedName

data class ForgotPasswordUser (
    @SerializedName("email")
    val email : String
)

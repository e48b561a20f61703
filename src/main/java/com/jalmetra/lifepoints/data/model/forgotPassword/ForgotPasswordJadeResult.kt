/*
 * Reads one message string from JSON; Gson fills it from the key message or, if that key is
 * absent, from error.
 */
package com.jalmetra.lifepoints.data.model.forgotPassword

import com.google.gson.annotations.SerializedName

data class ForgotPasswordJadeResult(
    @SerializedName(value = "message", alternate = ["error"])
    val message: String?
)

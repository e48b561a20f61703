/*
 * Request body that nests a ForgotPasswordUser under the JSON key user.
 */
package com.jalmetra.lifepoints.data.model.forgotPassword

import com.google.gson.annotations.SerializedName

data class ForgotPasswordRequestJade (
    @SerializedName("user")
    val forgotPasswordUser : ForgotPasswordUser
)

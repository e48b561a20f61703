package com.jalmetra.lifepoints.data.model.changePassword

import com.google.gson.annotations.SerializedName

/**
 * The inner request carries the JSON key "user", as in ChangeEmailRequestWrapperJade.
 */
data class ChangePasswordRequestWrapperJade(
    @SerializedName("user")
    val changePasswordRequestJade: ChangePasswordRequestJade,
)

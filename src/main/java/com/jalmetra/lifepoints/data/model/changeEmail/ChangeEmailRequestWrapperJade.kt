package com.jalmetra.lifepoints.data.model.changeEmail

import com.google.gson.annotations.SerializedName

/**
 * The inner request carries the JSON key "user", as in ChangePasswordRequestWrapperJade.
 */
data class ChangeEmailRequestWrapperJade(
    @SerializedName("user")
    val changeEmailRequestJade: ChangeEmailRequestJade,
)

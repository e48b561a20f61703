package com.jalmetra.lifepoints.data.model.changePassword

import com.google.gson.annotations.SerializedName as c_2

/**
 * The inner request carries the c_2 name "user", as in ChangeEmailRequestWrapperJade.
 */
data class ChangePasswordRequestWrapperJade(
    @c_2("user")
    val changePasswordRequestJade: ChangePasswordRequestJade,
)

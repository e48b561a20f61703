package com.jalmetra.lifepoints.data.model.changeEmail

import com.google.gson.annotations.SerializedName as c_2

/**
 * The inner request carries the c_2 name "user", as in ChangePasswordRequestWrapperJade.
 */
data class ChangeEmailRequestWrapperJade(
    @c_2("user")
    val changeEmailRequestJade: ChangeEmailRequestJade,
)

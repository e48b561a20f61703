package com.jalmetra.lifepoints.data.model.changePassword

import gf.c_2

/**
 * The inner request carries the c_2 name "user", as in ChangeEmailRequestWrapperJade.
 */
data class ChangePasswordRequestWrapperJade(
    @c_2("user")
    val changePasswordRequestJade: ChangePasswordRequestJade,
)

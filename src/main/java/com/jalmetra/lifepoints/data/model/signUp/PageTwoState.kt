/*
 * Holds a password and its confirmation as mutable nullable strings, both null until assigned.
 */
package com.jalmetra.lifepoints.data.model.signUp

data class PageTwoState(
    var password: String? = null,
    var confirmPassword: String? = null
)

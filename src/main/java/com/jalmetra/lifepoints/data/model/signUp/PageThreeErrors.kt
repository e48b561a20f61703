/*
 * Groups three nullable strings, all null by default and reassignable after construction.
 */
package com.jalmetra.lifepoints.data.model.signUp

data class PageThreeErrors(
    var genderError: String? = null,
    var genderIdentity: String? = null,
    var dob: String? = null
)

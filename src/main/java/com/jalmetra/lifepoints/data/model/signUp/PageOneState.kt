/*
 * Holds name and two email strings, each nullable and null by default.
 */
package com.jalmetra.lifepoints.data.model.signUp

data class PageOneState(
    var fName : String? = null,
    var lName : String? = null,
    var email : String? = null,
    var confirmEmail : String? = null
)

/*
 * Carries sign-up fields as strings; only genderIdentity may be null, and no field has a default,
 * so every value must be supplied at construction.
 */
package com.jalmetra.lifepoints.data.model.signUp

data class SignUpData(
    var firstName: String,
    var lastName: String,
    var email: String,
    var password: String,
    var gender: String,
    var genderIdentity: String?,
    var dateOfBirth: String,
    var address1: String,

    var address2: String,

    var state: String,

    var city: String,

    var postalCode: String

)

/*
 * Holds gender, gender identity and date-of-birth values as mutable nullable fields, all null by
 * default.
 */
package com.jalmetra.lifepoints.data.model.signUp

/**
 * Both lists and their elements may be null, so callers must check both levels.
 */
data class PageThreeFields(
    var gender: String? = null,
    var genderOption: ArrayList<String?>? = null,
    var genderIdentityFirst: String? = null,
    var genderIdentity: String? = null,
    var genderIdentityArray: ArrayList<String?>? = null,
    var dateOfBirth: String? = null,
    var format: String? = null,
    var day: String? = null,
    var month: String? = null,
    var year: String? = null
)

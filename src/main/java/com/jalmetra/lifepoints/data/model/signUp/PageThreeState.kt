/*
 * Holds mutable gender, dob1–dob3 and format values; each defaults to null, so a fresh instance
 * has nothing set.
 */
package com.jalmetra.lifepoints.data.model.signUp

data class PageThreeState(
    var gender: Int?= null,
    var genderString: String?= null,
    var genderIdentity: String? = null,
    var dob1: String? = null,
    var dob2: String? = null,
    var dob3: String? = null,
    var format: String? = null,
    var genderIndex: Int? = null
)

package com.jalmetra.lifepoints.data.model.base.attributes

import com.google.gson.annotations.SerializedName as c_2

/**
 * Annotation strings are numeric codes, unlike GenderOption; 98 marks noAnswer in both.
 */
data class GenderIdentityOption(
    @c_2("1") val m: String?,
    @c_2("2") val f: String?,
    @c_2("3") val nonBinary: String?,
    @c_2("4") val other: String?,
    @c_2("98") val noAnswer: String?,
)

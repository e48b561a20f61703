package com.jalmetra.lifepoints.data.model.base.attributes

import com.google.gson.annotations.SerializedName as c_2

/**
 * Letter codes F and M sit beside numeric 97 and 98.
 */
data class GenderOption(
    @c_2("F") val f: String?,
    @c_2("M") val m: String?,
    @c_2("97") val other: String?,
    @c_2("98") val noAnswer: String?,
)

/*
 * Gson reads an object keyed "F", "M", "97" and "98" into these strings, and missing keys stay
 * null.
 */
package com.jalmetra.lifepoints.data.model.base.attributes

import com.google.gson.annotations.SerializedName

data class GenderOption(
    @SerializedName("F") val f: String?,
    @SerializedName("M") val m: String?,
    @SerializedName("97") val other: String?,
    @SerializedName("98") val noAnswer: String?,
)

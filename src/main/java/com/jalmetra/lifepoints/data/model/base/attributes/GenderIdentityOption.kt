/*
 * Gson reads an object keyed "1", "2", "3", "4" and "98" into these strings, and any key that is
 * absent leaves its field null.
 */
package com.jalmetra.lifepoints.data.model.base.attributes

import com.google.gson.annotations.SerializedName

data class GenderIdentityOption(
    @SerializedName("1") val m: String?,
    @SerializedName("2") val f: String?,
    @SerializedName("3") val nonBinary: String?,
    @SerializedName("4") val other: String?,
    @SerializedName("98") val noAnswer: String?,
)

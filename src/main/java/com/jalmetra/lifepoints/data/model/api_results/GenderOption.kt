/*
 * Gson model that maps the JSON keys F, M, 97 and 98 onto f, m, other and noAnswer, each a
 * nullable string.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class GenderOption(
    @SerializedName("F") val f: String?,
    @SerializedName("M") val m: String?,
    @SerializedName("97") val other: String?,
    @SerializedName("98") val noAnswer: String?
)

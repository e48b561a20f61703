/*
 * Holds a panelist's regional fields and five terms entries, mapped to JSON by Gson.
 */
package com.jalmetra.lifepoints.data.model.panelist

import com.google.gson.annotations.SerializedName

data class PanelistAttributes(
    val panelistAttributeId: Int = 1,
    @SerializedName("county") val county: String?,
    @SerializedName("district") val district: String?,
    @SerializedName("kommune") val kommune: String?,
    @SerializedName("province") val province: String?,
    @SerializedName("region") val region: String?,
    @SerializedName("terms_1") val terms1: String?,
    @SerializedName("terms_2") val terms2: String?,
    @SerializedName("terms_3") val terms3: String?,
    @SerializedName("terms_4") val terms4: String?,
    @SerializedName("terms_5") val terms5: String?
)

/*
 * Holds nullable code and ip strings that Gson reads from keys of the same names.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class ValidateIPErrorObj(
    @SerializedName("code")
    val code: String?,
    @SerializedName("ip")
    val ip: String?
)

/*
 * Gson model of an error code and its IP, both nullable.
 */
package com.jalmetra.lifepoints.data.model.base.ipError

import com.google.gson.annotations.SerializedName

data class ValidateIPErrorObj(
    @SerializedName("code") val code: String?,
    @SerializedName("ip") val ip: String?
)

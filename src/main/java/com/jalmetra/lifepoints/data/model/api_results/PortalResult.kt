/*
 * Gson model of one resource entry: nullable id and type strings, plus attributes parsed into
 * PortalAttribute.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.jalmetra.lifepoints.data.model.validateLogin.PortalAttribute
import com.google.gson.annotations.SerializedName

data class PortalResult(
    @SerializedName("attributes")
    val attributes: PortalAttribute?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("type")
    val type: String?
)

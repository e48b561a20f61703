/*
 * Gson model of response metadata with nullable date, id and version, all kept as raw strings and
 * not parsed.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("metaDate")
    val metaDate: String?,
    @SerializedName("metaId")
    val metaId: String?,
    @SerializedName("metaVersion")
    val metaVersion: String?
)

/*
 * Holds the meta fields Gson reads from JSON, where detail and rel are optional.
 */
package com.jalmetra.lifepoints.data.model.base.meta

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("metaDate")
    val metaDate: String,
    @SerializedName("metaId")
    val metaId: String,
    @SerializedName("metaVersion")
    val metaVersion: String,
    @SerializedName("detail")
    val detail: String?,
    @SerializedName("rel")
    val rel: String?
) {
}

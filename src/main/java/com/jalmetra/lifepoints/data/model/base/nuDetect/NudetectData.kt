/*
 * Nests the NuDetect fields beside a type string and its own Meta, separate from the outer
 * NuDetectResult meta.
 */
package com.jalmetra.lifepoints.data.model.base.nuDetect

import com.jalmetra.lifepoints.data.model.base.meta.Meta
import com.google.gson.annotations.SerializedName

data class NudetectData (
    @SerializedName("nuDetect") val nuDetect: NuDetect,
    @SerializedName("type") val type: String?,
    @SerializedName("meta") val meta: Meta
)

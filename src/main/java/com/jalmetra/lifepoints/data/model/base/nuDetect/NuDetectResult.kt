/*
 * Top-level response wrapper: data holds the NudetectData and meta holds response metadata.
 */
package com.jalmetra.lifepoints.data.model.base.nuDetect

import com.jalmetra.lifepoints.data.model.base.meta.Meta
import com.google.gson.annotations.SerializedName

data class NuDetectResult (
    @SerializedName("data") val data: NudetectData,
    @SerializedName("meta") val meta: Meta
)

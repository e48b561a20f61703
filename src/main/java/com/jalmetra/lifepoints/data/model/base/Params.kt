/*
 * Carries one nullable configSection value, serialized under the "configSection" key.
 */
package com.jalmetra.lifepoints.data.model.base

import com.google.gson.annotations.SerializedName

data class Params(
    @field:SerializedName("configSection") val configSection: String?
)

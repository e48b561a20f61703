/*
 * Maps a JSON "data" array onto portalResult as a typed list.
 */
package com.jalmetra.lifepoints.data.model.base

import com.google.gson.annotations.SerializedName

data class ListAPIResult<T>(
    @field:SerializedName("data") val portalResult: List<T>
)

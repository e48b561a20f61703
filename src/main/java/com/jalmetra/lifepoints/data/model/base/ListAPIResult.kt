package com.jalmetra.lifepoints.data.model.base

import com.google.gson.annotations.SerializedName as c_2

/**
 * The list under "data" is named portalResult here and is non-null.
 */
data class ListAPIResult<T>(
    @field:c_2("data") val portalResult: List<T>
)

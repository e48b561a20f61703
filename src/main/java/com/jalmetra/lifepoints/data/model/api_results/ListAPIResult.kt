/*
 * Generic Gson wrapper that maps the JSON data array to a nullable list of T.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class ListAPIResult<T>(
    @SerializedName("data")
    val portalResult: List<T>?
)

/*
 * Gson fills this from a response body: the "data" object becomes a nullable Panelist and "meta"
 * becomes Meta.
 */
package com.jalmetra.lifepoints.data.model.base

import com.jalmetra.lifepoints.data.model.base.meta.Meta
import com.jalmetra.lifepoints.data.model.panelist.Panelist

import com.google.gson.annotations.SerializedName

data class TempAPIResult<T>(
    @SerializedName("data") val data: Panelist?,
    @SerializedName("meta") val meta: Meta,
)

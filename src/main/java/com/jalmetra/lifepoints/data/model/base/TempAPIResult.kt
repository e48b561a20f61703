package com.jalmetra.lifepoints.data.model.base

import com.jalmetra.lifepoints.data.model.base.meta.Meta
import com.jalmetra.lifepoints.data.model.panelist.Panelist

import com.google.gson.annotations.SerializedName as c_2

/**
 * T is not used by any field; data is always typed as a nullable Panelist.
 */
data class TempAPIResult<T>(
    @c_2("data") val data: Panelist?,
    @c_2("meta") val meta: Meta,
)

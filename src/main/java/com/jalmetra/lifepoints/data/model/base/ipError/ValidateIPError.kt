package com.jalmetra.lifepoints.data.model.base.ipError

import com.google.gson.annotations.SerializedName

/**
 * Error body wrapping a [ValidateIPErrorObj], e.g.
 *
 * {"error":{"code":"...","ip":"203.0.113.10"}}
 */
data class ValidateIPError(
    @SerializedName("error") val error: ValidateIPErrorObj?
)

/*
 * Wraps a nullable ValidateIPErrorObj that Gson reads from the JSON "error" key.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class ValidateIPError(
    @SerializedName("error")
    val error: ValidateIPErrorObj?
)

/*
 * Generic Gson envelope that pairs a typed data payload with a Meta block; either field may be
 * null.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class APIResult<T>(
	@field:SerializedName("data")
	val data: T?,

	@field:SerializedName("meta")
	val meta: Meta?

)

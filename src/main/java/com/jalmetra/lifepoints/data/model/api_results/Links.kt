/*
 * Gson model that wraps the self link of a Data entry.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class Links(

	@field:SerializedName("self")
	val self: Self?
)

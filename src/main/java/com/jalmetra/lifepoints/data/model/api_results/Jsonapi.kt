/*
 * Gson model of the jsonapi block, with a version string and a MetaX block.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class Jsonapi(

	@field:SerializedName("meta")
	val meta: MetaX?,

	@field:SerializedName("version")
	val version: String?
)

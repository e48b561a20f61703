/*
 * Gson model that holds one DataX reference and its LinksX block; both are optional.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class CityLocalCode(

	@field:SerializedName("data")
	val data: DataX?,

	@field:SerializedName("links")
	val links: LinksX?
)

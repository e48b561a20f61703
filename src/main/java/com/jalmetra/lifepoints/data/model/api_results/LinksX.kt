/*
 * Gson model of the related and self links that CityLocalCode carries.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class LinksX(

	@field:SerializedName("related")
	val related: Related?,

	@field:SerializedName("self")
	val self: SelfX?
)

/*
 * Same id and type shape as DataX, declared as a separate type.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class DataXX(

	@field:SerializedName("id")
	val id: String?,

	@field:SerializedName("type")
	val type: String?
)

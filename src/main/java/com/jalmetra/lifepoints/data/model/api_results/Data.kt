/*
 * Gson model of one resource entry: its id and type, with nested Attributes, Links and
 * Relationships read from the matching JSON keys.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class Data(

	@field:SerializedName("attributes")
	val attributes: Attributes?,

	@field:SerializedName("id")
	val id: String?,

	@field:SerializedName("links")
	val links: Links?,

	@field:SerializedName("relationships")
	val relationships: Relationships?,

	@field:SerializedName("type")
	val type: String?
)

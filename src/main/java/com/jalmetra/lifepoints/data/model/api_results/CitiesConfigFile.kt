/*
 * Top-level Gson model of a cities listing: a list of Data entries with Jsonapi and LinksXXXX
 * blocks.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

/**
 * Both the list and each of its elements are nullable.
 */
data class CitiesConfigFile(

	@field:SerializedName("data")
	val data: List<Data?>?,

	@field:SerializedName("jsonapi")
	val jsonapi: Jsonapi?,

	@field:SerializedName("links")
	val links: LinksXXXX?
)

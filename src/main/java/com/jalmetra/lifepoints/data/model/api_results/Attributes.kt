/*
 * Gson model of one entry's attribute fields, each read from the snake_case JSON key named in its
 * annotation.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so callers must handle a key that is absent from the response.
 */
data class Attributes(

	@field:SerializedName("city_local_code_name")
	val cityLocalCodeName: String?,

	@field:SerializedName("drupal_internal__tid")
	val drupalInternalTid: Int?,

	@field:SerializedName("langcode")
	val langcode: String?,

	@field:SerializedName("name")
	val name: String?,

	@field:SerializedName("state_local_code_name")
	val stateLocalCodeName: String?,

	@field:SerializedName("status")
	val status: Boolean?
)

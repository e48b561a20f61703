/*
 * Gson model of one element of the config response's data array, pairing its id, type and links
 * with its parsed attributes.
 */
package com.jalmetra.lifepoints.data.model.surveyConfigFile

import com.jalmetra.lifepoints.data.model.base.links.Links
import com.google.gson.annotations.SerializedName

data class SurveyConfigData(
    @SerializedName("attributes")
    val attributes: SurveyConfigAttributes?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("links")
    val links: Links?,
    @SerializedName("type")
    val type: String?
)

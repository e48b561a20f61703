/*
 * Gson model of the whole survey config response. Both the data list and each of its elements may
 * be null, so readers must check both.
 */
package com.jalmetra.lifepoints.data.model.surveyConfigFile

import com.jalmetra.lifepoints.data.model.base.Jsonapi
import com.jalmetra.lifepoints.data.model.base.links.Links
import com.google.gson.annotations.SerializedName

data class SurveyConfigFile(
    @SerializedName("data")
    val data: List<SurveyConfigData?>?,
    @SerializedName("jsonapi")
    val jsonapi: Jsonapi?,
    @SerializedName("links")
    val links: Links?
)

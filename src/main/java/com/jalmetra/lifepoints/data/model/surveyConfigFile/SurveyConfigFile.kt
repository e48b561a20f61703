package com.jalmetra.lifepoints.data.model.surveyConfigFile

import com.jalmetra.lifepoints.data.model.base.Jsonapi
import com.jalmetra.lifepoints.data.model.base.links.Links
import com.google.gson.annotations.SerializedName as c_2

/**
 * Top-level document. Both the data list and each element in it can be null.
 */
data class SurveyConfigFile(
    @c_2("data")
    val data: List<SurveyConfigData?>?,
    @c_2("jsonapi")
    val jsonapi: Jsonapi?,
    @c_2("links")
    val links: Links?
)

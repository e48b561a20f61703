package com.jalmetra.lifepoints.data.model.surveyConfigFile

import com.jalmetra.lifepoints.data.model.base.links.Links
import com.google.gson.annotations.SerializedName as c_2

/**
 * One resource entry. attributes can be null and needs a guard before use.
 */
data class SurveyConfigData(
    @c_2("attributes")
    val attributes: SurveyConfigAttributes?,
    @c_2("id")
    val id: String?,
    @c_2("links")
    val links: Links?,
    @c_2("type")
    val type: String?
)

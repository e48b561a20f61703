/*
 * Gson model of one resource in the end-messages list, identified by id and type, with nested
 * attributes and links.
 */
package com.jalmetra.lifepoints.data.model.surveyEndMessage

import com.jalmetra.lifepoints.data.model.base.links.Links
import com.google.gson.annotations.SerializedName

data class SurveyEndMessagesData(
    @SerializedName("attributes")
    val attributes: SurveyEndMessagesAttributes?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("links")
    val links: Links?,
    @SerializedName("type")
    val type: String?
)

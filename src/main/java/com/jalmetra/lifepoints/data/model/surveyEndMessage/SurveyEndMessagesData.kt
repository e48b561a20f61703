package com.jalmetra.lifepoints.data.model.surveyEndMessage

import com.jalmetra.lifepoints.data.model.base.links.Links
import gf.SerializedName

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

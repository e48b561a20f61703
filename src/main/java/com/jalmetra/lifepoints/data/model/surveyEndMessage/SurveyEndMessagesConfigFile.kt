/*
 * Gson model for a JSON:API-style body, holding a list of end-message resources plus top-level
 * jsonapi and links objects.
 */
package com.jalmetra.lifepoints.data.model.surveyEndMessage

import com.jalmetra.lifepoints.data.model.base.Jsonapi
import com.jalmetra.lifepoints.data.model.base.links.Links
import com.google.gson.annotations.SerializedName

data class SurveyEndMessagesConfigFile(
    @SerializedName("data")
    val `data`: List<SurveyEndMessagesData>?,
    @SerializedName("jsonapi")
    val jsonapi: Jsonapi?,
    @SerializedName("links")
    val links: Links?
)

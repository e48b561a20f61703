/*
 * Gson payload for one survey shown to a panelist, serialized under the snake_case keys given in
 * each SerializedName annotation.
 */
package com.jalmetra.lifepoints.data.model.surveysViewed

import com.google.gson.annotations.SerializedName

/**
 * Project, level and supplier IDs go out as JSON numbers, while record_datetime, priority_score
 * and position are plain strings, so callers must format those values before building the request.
 */
data class SurveyDisplayedRequest(
    @SerializedName(value = "stream")
    val stream: String,
    @SerializedName(value = "tracking_id")
    val trackerId: String,
    @SerializedName(value = "panelist_id")
    val panelistId: String,
    @SerializedName(value = "project_id")
    val projectID: Int,
    @SerializedName(value = "survey_level")
    val surveyLevel: Int,
    @SerializedName(value = "section_name")
    val sectionName: String,
    @SerializedName(value = "supplier_survey_id")
    val supplierSurveyID: Int,
    @SerializedName(value = "record_datetime")
    val date: String,
    @SerializedName(value = "priority_score")
    val priorityScore: String,
    @SerializedName(value = "position")
    val position: String
)

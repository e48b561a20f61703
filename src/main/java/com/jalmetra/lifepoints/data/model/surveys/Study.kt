/*
 * Gson-mapped survey study; each camelCase property is bound by @field:SerializedName to a
 * snake_case JSON key, and every property is nullable, so missing keys leave null.
 */
package com.jalmetra.lifepoints.data.model.surveys

import com.google.gson.annotations.SerializedName

data class Study(
    @field:SerializedName("conversion_rate")
    val conversionRate: Int?,
    @field:SerializedName("display_text")
    val displayText: Int?,
    @field:SerializedName("display_text_new")
    val displayTextNew: String?,
    @field:SerializedName("field_period_end_date")
    val fieldPeriodEndDate: String?,
    @field:SerializedName("hd_type")
    val hdType: Int?,
    @field:SerializedName("incentive")
    val incentive: Incentive?,
    @field:SerializedName("incidence_rate")
    val incidenceRate: Int?,
    @field:SerializedName("length_of_interview")
    val lengthOfInterview: Int?,
    @field:SerializedName("match_type")
    val matchType: String?,
    @field:SerializedName("priority_score")
    val priorityScore: Double?,
    @field:SerializedName("project_id")
    val projectId: Int?,
    @field:SerializedName("restarts")
    val restarts: Int?,
    @field:SerializedName("revenue")
    val revenue: Int?,
    @field:SerializedName("supplier_survey_id")
    val supplierSurveyId: Int?,
    @field:SerializedName("survey_level")
    val surveyLevel: Int?,
    @field:SerializedName("survey_link")
    val surveyLink: String?,
    @field:SerializedName("survey_type")
    val surveyType: Int?,
    @field:SerializedName("custom_survey_id")
    val customSurveyId: String?
)

package com.jalmetra.lifepoints.data.model.surveys

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so callers must handle null for each one. The annotation keys are
 * snake_case and differ from the camelCase property names, so renaming a property does not change
 * its key.
 */
data class Study(
    @field:c_2("conversion_rate")
    val conversionRate: Int?,
    @field:c_2("display_text")
    val displayText: Int?,
    @field:c_2("display_text_new")
    val displayTextNew: String?,
    @field:c_2("field_period_end_date")
    val fieldPeriodEndDate: String?,
    @field:c_2("hd_type")
    val hdType: Int?,
    @field:c_2("incentive")
    val incentive: Incentive?,
    @field:c_2("incidence_rate")
    val incidenceRate: Int?,
    @field:c_2("length_of_interview")
    val lengthOfInterview: Int?,
    @field:c_2("match_type")
    val matchType: String?,
    @field:c_2("priority_score")
    val priorityScore: Double?,
    @field:c_2("project_id")
    val projectId: Int?,
    @field:c_2("restarts")
    val restarts: Int?,
    @field:c_2("revenue")
    val revenue: Int?,
    @field:c_2("supplier_survey_id")
    val supplierSurveyId: Int?,
    @field:c_2("survey_level")
    val surveyLevel: Int?,
    @field:c_2("survey_link")
    val surveyLink: String?,
    @field:c_2("survey_type")
    val surveyType: Int?,
    @field:c_2("custom_survey_id")
    val customSurveyId: String?
)

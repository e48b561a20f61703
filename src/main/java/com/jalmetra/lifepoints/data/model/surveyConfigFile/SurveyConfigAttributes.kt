/*
 * Gson model of the attributes object of one survey configuration entry, with each property filled
 * from the JSON key named in its SerializedName annotation. The featured and more limits come in
 * numbered levels, from one to four and from one to five.
 */
package com.jalmetra.lifepoints.data.model.surveyConfigFile

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key that is absent or null in the JSON leaves null here. The
 * two Any? properties take whatever JSON shape arrives, and a number read into them comes back as
 * a Double under Gson's default settings.
 */
data class SurveyConfigAttributes(
    @SerializedName("description")
    val description: Any?,
    @SerializedName("drupal_internal__tid")
    val drupalInternalTid: Int?,
    @SerializedName("featured_survey_l1_limit")
    val featuredSurveyL1Limit: Int?,
    @SerializedName("featured_survey_l2_limit")
    val featuredSurveyL2Limit: Int?,
    @SerializedName("featured_survey_l3_limit")
    val featuredSurveyL3Limit: Int?,
    @SerializedName("featured_survey_l4_limit")
    val featuredSurveyL4Limit: Int?,
    @SerializedName("field_survey_title_character_lim")
    val fieldSurveyTitleCharacterLim: Int?,
    @SerializedName("field_survey_titles")
    val fieldSurveyTitles: String?,
    @SerializedName("langcode")
    val langcode: String?,
    @SerializedName("more_survey_l1_limit")
    val moreSurveyL1Limit: Int?,
    @SerializedName("more_survey_l2_limit")
    val moreSurveyL2Limit: Int?,
    @SerializedName("more_survey_l3_limit")
    val moreSurveyL3Limit: Int?,
    @SerializedName("more_survey_l4_limit")
    val moreSurveyL4Limit: Int?,
    @SerializedName("more_survey_l5_limit")
    val moreSurveyL5Limit: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("on_going_surveys_max_limit")
    val onGoingSurveysMaxLimit: Any?,
    @SerializedName("status")
    val status: Boolean?
)

package com.jalmetra.lifepoints.data.model.surveyConfigFile

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every property is nullable, so any key can be absent. description and onGoingSurveysMaxLimit are
 * typed Any?, so callers must check their runtime type before use. The limit fields are plain Int?
 * with no range enforced here.
 */
data class SurveyConfigAttributes(
    @c_2("description")
    val description: Any?,
    @c_2("drupal_internal__tid")
    val drupalInternalTid: Int?,
    @c_2("featured_survey_l1_limit")
    val featuredSurveyL1Limit: Int?,
    @c_2("featured_survey_l2_limit")
    val featuredSurveyL2Limit: Int?,
    @c_2("featured_survey_l3_limit")
    val featuredSurveyL3Limit: Int?,
    @c_2("featured_survey_l4_limit")
    val featuredSurveyL4Limit: Int?,
    @c_2("field_survey_title_character_lim")
    val fieldSurveyTitleCharacterLim: Int?,
    @c_2("field_survey_titles")
    val fieldSurveyTitles: String?,
    @c_2("langcode")
    val langcode: String?,
    @c_2("more_survey_l1_limit")
    val moreSurveyL1Limit: Int?,
    @c_2("more_survey_l2_limit")
    val moreSurveyL2Limit: Int?,
    @c_2("more_survey_l3_limit")
    val moreSurveyL3Limit: Int?,
    @c_2("more_survey_l4_limit")
    val moreSurveyL4Limit: Int?,
    @c_2("more_survey_l5_limit")
    val moreSurveyL5Limit: Int?,
    @c_2("name")
    val name: String?,
    @c_2("on_going_surveys_max_limit")
    val onGoingSurveysMaxLimit: Any?,
    @c_2("status")
    val status: Boolean?
)

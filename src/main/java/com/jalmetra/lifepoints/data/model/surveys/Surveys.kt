package com.jalmetra.lifepoints.data.model.surveys

import java.util.ArrayList

import surveyitems.SurveyListItem

/**
 * Either list may be null, so callers must handle a null list as well as an empty one.
 */
data class Surveys (val surveys: ArrayList<SurveyListItem.Survey>?, val banners: ArrayList<Profiler>?)

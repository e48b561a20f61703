/*
 * Holds the survey list and the banner list together; either list may be null.
 */
package com.jalmetra.lifepoints.data.model.surveys

import java.util.ArrayList

import com.jalmetra.lifepoints.ui.adapter.SurveyAdapter

data class Surveys (val surveys: ArrayList<SurveyAdapter.SurveyModel>?, val banners: ArrayList<Profiler>?)

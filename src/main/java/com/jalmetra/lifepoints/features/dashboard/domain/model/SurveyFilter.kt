package com.jalmetra.lifepoints.features.dashboard.domain.model

/** The dashboard's survey filter: every survey, the top ones, or those already started. */
enum class SurveyFilter { ALL, TOP, ON_GOING }

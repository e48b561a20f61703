/*
 * Pairs a mutable question text with its answer list and answer-type string.
 */
package com.jalmetra.lifepoints.data.model.healthSurveyQuestion

import com.jalmetra.lifepoints.data.model.HealthSurveyAnswer
import java.util.ArrayList

data class HealthSurveyQuestion(var question: String, val answers: ArrayList<HealthSurveyAnswer>, val answerType:String)

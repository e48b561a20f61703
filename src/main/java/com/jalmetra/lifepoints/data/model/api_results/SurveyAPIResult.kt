/*
 * Holds a nullable profiler-completion flag, profiler URL, Study list and display schema string.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.jalmetra.lifepoints.data.model.surveys.Study

data class SurveyAPIResult(
    val isFirstProfilerCompleted : Boolean ?,
    val firstProfilerURL: String?,
    val studies: List<Study>?,
    val displaySchema: String?
)

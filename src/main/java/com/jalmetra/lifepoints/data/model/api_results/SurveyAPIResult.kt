package com.jalmetra.lifepoints.data.model.api_results

import com.jalmetra.lifepoints.data.model.surveys.Study as o_2

data class SurveyAPIResult(
    val isFirstProfilerCompleted : Boolean ?,
    val firstProfilerURL: String?,
    val studies: List<o_2>?,
    val displaySchema: String?
)

package com.jalmetra.lifepoints.data.model.api_results

import h.g.a.f.b.o_2

data class SurveyAPIResult(
    val isFirstProfilerCompleted : Boolean ?,
    val firstProfilerURL: String?,
    val studies: List<o_2>?,
    val displaySchema: String?
)

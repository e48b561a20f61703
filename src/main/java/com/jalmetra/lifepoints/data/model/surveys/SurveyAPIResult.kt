/*
 * Groups the profiler completion state, study and profiler lists and a display schema string, all
 * nullable.
 */
package com.jalmetra.lifepoints.data.model.surveys

data class SurveyAPIResult(
    // Profiler Data
    val isFirstProfilerCompleted: Boolean?,
    val firstProfilerURL: String?,
    val studies: List<Study>?,
    val profilers: List<Profiler>?,
    val displaySchema: String?
)

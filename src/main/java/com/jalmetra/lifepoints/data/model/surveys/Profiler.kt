package com.jalmetra.lifepoints.data.model.surveys

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so the estimated points and duration need a fallback wherever they are
 * shown.
 */
data class Profiler(
    @field:c_2("profilerName")
    val profilerName: String?,
    @field:c_2("profilerLink")
    val profilerLink: String?,
    @field:c_2("estimatedPoints")
    val estimatedPoints: Int?,
    @field:c_2("estimatedDurationInMinutes")
    val estimatedDurationInMinutes: Int?,
)

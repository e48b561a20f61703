/*
 * Gson-mapped profiler entry with a name, a link, estimated points and an estimated duration in
 * minutes; every field is nullable, so absent JSON keys read as null.
 */
package com.jalmetra.lifepoints.data.model.surveys

import com.google.gson.annotations.SerializedName

data class Profiler(
    @field:SerializedName("profilerName")
    val profilerName: String?,
    @field:SerializedName("profilerLink")
    val profilerLink: String?,
    @field:SerializedName("estimatedPoints")
    val estimatedPoints: Int?,
    @field:SerializedName("estimatedDurationInMinutes")
    val estimatedDurationInMinutes: Int?,
)

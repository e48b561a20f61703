package com.jalmetra.lifepoints.data.model.base

import com.google.gson.annotations.SerializedName as c_2

/**
 * configSection is nullable, so a Params may name no section.
 */
data class Params(
    @field:c_2("configSection") val configSection: String?
)

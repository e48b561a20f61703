/*
 * Holds one survey answer option with a mutable checked flag.
 */
package com.jalmetra.lifepoints.data.model

import java.io.Serializable

data class HealthSurveyAnswer(
    val code: Int,
    val text: String,
    var checked: Boolean
) : Serializable

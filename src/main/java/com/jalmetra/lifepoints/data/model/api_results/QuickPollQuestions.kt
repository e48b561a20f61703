/*
 * Gson model that maps ir_question_ids to a nullable list of question id strings.
 */
package com.jalmetra.lifepoints.data.model.api_results

import com.google.gson.annotations.SerializedName

data class QuickPollQuestions(
    @SerializedName("ir_question_ids")
    val irQuestionIds: List<String>?
)

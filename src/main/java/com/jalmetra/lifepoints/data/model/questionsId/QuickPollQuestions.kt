package com.jalmetra.lifepoints.data.model.questionsId

import com.google.gson.annotations.SerializedName

/*
QuickPoll question ids model holder class
* */
data class QuickPollQuestions(
    @SerializedName("ir_question_ids") val irQuestionIds: List<String>?
)

package com.jalmetra.lifepoints.data.model.qpQuestions

import com.jalmetra.lifepoints.data.model.base.QuickPollAnswer
import java.io.Serializable

/*
QuickPoll Question model holder class
* */
data class QuickPoll (
    var questionId: String,
    var question: String,
    val answers: ArrayList<QuickPollAnswer>,
    var answerType: String,
    var progress: Double,
    var progressMax: Double,
    var hasNext: Boolean,
    var pointsEarned: Int
) : Serializable

/*
 * Every call goes through read, so a failed request comes back as the RepositoryResult's error
 * instead of being thrown. The curiosity API is taken from the ApiClient once, at construction,
 * and each method forwards its arguments to it unchanged.
 */
package repository

import com.jalmetra.lifepoints.core.network.ApiClient
import com.jalmetra.lifepoints.data.model.submitMultipleAnswers.SubmitMultipleAnswerQuickPoll
import com.jalmetra.lifepoints.data.model.submitSingleAnswer.SubmitSingleAnswerQuickPoll

/** Quick polls: the question ids for a panelist, each question, and the answers given. */
class CuriosityRepository @javax.inject.Inject constructor(client: ApiClient) {
    private val api = client.curiosityApi

    suspend fun getQuestionIds(portalPath: String) = read { api.questionIds(portalPath) }

    suspend fun getQuickPoll(questionId: String) = read { api.question(questionId) }

    suspend fun submitSingleAnswer(quickPollId: String, singleAnswerQuickPoll: SubmitSingleAnswerQuickPoll) =
        read { api.answerSingle(quickPollId, singleAnswerQuickPoll) }

    suspend fun submitMultipleAnswers(quickPollId: String, multipleAnswerQuickPoll: SubmitMultipleAnswerQuickPoll) =
        read { api.answerMultiple(quickPollId, multipleAnswerQuickPoll) }
}

/*
 * Declares the Retrofit services for quick polls, survey tracking and survey-satisfaction records,
 * which ApiClient creates. Every call is suspend, and the write calls return a raw JSON map rather
 * than a typed model. @JvmSuppressWildcards keeps Kotlin from emitting generic parameters such as
 * List as wildcard types, which Retrofit cannot turn into a request body.
 */
package com.jalmetra.lifepoints.core.network

import com.jalmetra.lifepoints.data.model.qpQuestions.QuickPoll
import com.jalmetra.lifepoints.data.model.questionsId.QuickPollQuestions
import com.jalmetra.lifepoints.data.model.submitMultipleAnswers.SubmitMultipleAnswerQuickPoll
import com.jalmetra.lifepoints.data.model.submitSingleAnswer.SubmitSingleAnswerQuickPoll
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The quick-poll service: the questions offered to a panelist, and their answers. */
@JvmSuppressWildcards
interface CuriosityApi {
    @GET("curiosity/question-ids")
    suspend fun questionIds(@Query("path") portalPath: String): QuickPollQuestions

    @GET("curiosity/questions/{id}")
    suspend fun question(@Path("id") questionId: String): QuickPoll

    /**
     * Single and multiple answers go to the same path; only the body type differs.
     */
    @POST("curiosity/questions/{id}/answer")
    suspend fun answerSingle(@Path("id") questionId: String, @Body body: SubmitSingleAnswerQuickPoll): Map<String, Any?>

    @POST("curiosity/questions/{id}/answer")
    suspend fun answerMultiple(@Path("id") questionId: String, @Body body: SubmitMultipleAnswerQuickPoll): Map<String, Any?>
}

/** The survey-tracking service: which surveys were shown to a panelist. */
@JvmSuppressWildcards
interface PlatoneApi {
    /**
     * The whole list is sent as one JSON array in a single request.
     */
    @POST("platone/surveytracking/displayed")
    suspend fun displayed(@Body body: List<com.jalmetra.lifepoints.data.model.surveysViewed.SurveyDisplayedRequest>): Map<String, Any?>
}

/** The survey-satisfaction service, at the address the health survey is given. */
@JvmSuppressWildcards
interface SmartScreenApi {
    @retrofit2.http.POST
    suspend fun saveOffer(@retrofit2.http.Url url: String, @retrofit2.http.Header("panelistId") panelistId: Int,
                          @Body body: com.jalmetra.lifepoints.data.model.ssqOffer.SSQOfferRequest): Map<String, Any?>

    @retrofit2.http.POST
    suspend fun saveResponse(@retrofit2.http.Url url: String, @retrofit2.http.Header("panelistId") panelistId: Int,
                             @Body body: com.jalmetra.lifepoints.data.model.ssqResponse.SSQResponseRequest): Map<String, Any?>
}

/*
 * Declares the account server's calls for Retrofit as suspend functions. Reads are GETs keyed by
 * the panelist id in the path. Writes are POSTs whose body is either a JSON-RPC envelope (the
 * three sign-in calls) or a free map of fields that the client's converter turns into JSON.
 * Responses arrive wrapped in APIResult, ListAPIResult or JsonRpcResponse, so callers unwrap the
 * payload themselves. No state is kept here; each call stands alone and may be made in any order
 * once the id it needs is known.
 */
package com.jalmetra.lifepoints.core.network

import com.jalmetra.lifepoints.data.model.activities.Activity
import com.jalmetra.lifepoints.data.model.base.APIResult
import com.jalmetra.lifepoints.data.model.base.JsonRpcRequest
import com.jalmetra.lifepoints.data.model.base.JsonRpcResponse
import com.jalmetra.lifepoints.data.model.base.ListAPIResult
import com.jalmetra.lifepoints.data.model.login.LoginResult
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.jalmetra.lifepoints.data.model.refreshToken.RefreshTokenResult
import com.jalmetra.lifepoints.data.model.surveyStatus.SurveyStatusAPIResult
import com.jalmetra.lifepoints.data.model.surveys.SurveyAPIResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The account server (panelists, login, surveys, activities). */
@JvmSuppressWildcards
interface OnePApi {
    /**
     * Password, token and social sign-in share one shape: the map of parameters travels inside a
     * JsonRpcRequest, and the answer is read from a JsonRpcResponse carrying a LoginResult.
     */
    @POST("onep/login")
    suspend fun login(@Body request: JsonRpcRequest<Map<String, Any?>>): JsonRpcResponse<LoginResult>

    @POST("onep/token-login")
    suspend fun tokenLogin(@Body request: JsonRpcRequest<Map<String, Any?>>): JsonRpcResponse<LoginResult>

    @GET("onep/panelists/{id}")
    suspend fun getPanelist(@Path("id") panelistId: String): APIResult<Panelist>

    /**
     * Same path as getActivityPage, but sends no offset or limit.
     */
    @GET("onep/panelists/{id}/activities")
    suspend fun getActivities(@Path("id") panelistId: String): ListAPIResult<Activity>

    /**
     * Token and language go into the query string, so getSurveys("42", "t", "en") requests
     * onep/panelists/42/surveys?token=t&lang=en.
     */
    @GET("onep/panelists/{id}/surveys")
    suspend fun getSurveys(
        @Path("id") panelistId: String,
        @Query("token") token: String,
        @Query("lang") language: String
    ): APIResult<SurveyAPIResult>

    @GET("onep/panelists/{id}/statistics")
    suspend fun getPanelistStatistics(@Path("id") panelistId: String): com.jalmetra.lifepoints.data.model.panelistStatistics.PanelistStatisticsResult

    /**
     * Both path segments are filled, and the payload stays a raw Gson JsonObject for the caller to
     * read.
     */
    @GET("onep/panelists/{id}/redeem/{system}")
    suspend fun getRedeemUrl(@Path("id") panelistId: String, @Path("system") system: String): APIResult<com.google.gson.JsonObject>

    @POST("onep/survey-status")
    suspend fun surveyStatus(@Body body: Map<String, Any?>): APIResult<SurveyStatusAPIResult>

    @POST("onep/refresh-token")
    suspend fun refreshToken(@Body body: Map<String, Any?>): APIResult<RefreshTokenResult>

    @POST("onep/password")
    suspend fun changePassword(@Body body: Map<String, Any?>): APIResult<ai.ChangePasswordResponse>

    @POST("onep/email")
    suspend fun changeEmail(@Body body: Map<String, Any?>): APIResult<changeemaildata.ChangeEmailResponse>

    @GET("onep/panelists/{id}/redemption-options")
    suspend fun getRedemptionOptions(
        @Path("id") panelistId: String,
        @Query("type") type: String,
        @Query("status") status: String,
    ): APIResult<List<com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionOption>>

    /**
     * Paging is by offset and limit, so offset 20 and limit 10 give ?offset=20&limit=10, the third
     * page of ten. The answer is a bare ActivityPage rather than an APIResult.
     */
    @GET("onep/panelists/{id}/activities")
    suspend fun getActivityPage(
        @Path("id") panelistId: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
    ): redemptionhistory.ActivityPage

    @GET("onep/panelists/{id}/redemption-types")
    suspend fun getRedemptionTypes(@Path("id") panelistId: String): APIResult<List<com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod>>

    @POST("onep/panelists/{id}/profile")
    suspend fun saveProfile(@Path("id") panelistId: String, @Body body: Map<String, Any?>): APIResult<Panelist>

    /**
     * Takes the same kind of free map as saveProfile and is answered with the UnsubscribeResponse
     * type that both unsubscribe calls also use.
     */
    @POST("onep/panelists/{id}/cashout")
    suspend fun cashOut(@Path("id") panelistId: String, @Body body: Map<String, Any?>): APIResult<ni.UnsubscribeResponse>

    /**
     * No body is sent; the panelist id in the path is the whole request.
     */
    @POST("onep/panelists/{id}/unsubscribe")
    suspend fun unsubscribe(@Path("id") panelistId: String): APIResult<ni.UnsubscribeResponse>

    @POST("onep/panelists/{id}/unsubscribe-report")
    suspend fun submitUnsubscribeReport(
        @Path("id") panelistId: String,
        @Body report: com.jalmetra.lifepoints.data.model.unsubscribe.RemoteUnsubscribeReport,
    ): APIResult<ni.UnsubscribeResponse>

    @POST("onep/forgot-password")
    suspend fun forgotPassword(@Body body: Map<String, Any?>): APIResult<forgotpassworddata.ForgotPasswordResponse>

    /**
     * This call and several below return an untyped map, so callers pick fields out by name.
     */
    @POST("onep/resend-email")
    suspend fun resendEmail(@Body body: Map<String, Any?>): APIResult<Map<String, Any?>>

    @POST("onep/social-login")
    suspend fun socialLogin(@Body request: JsonRpcRequest<Map<String, Any?>>): JsonRpcResponse<LoginResult>

    @POST("onep/reset-password")
    suspend fun resetPassword(@Body body: Map<String, Any?>): APIResult<Map<String, Any?>>

    @POST("onep/jade-migration")
    suspend fun jadeMigration(@Body body: Map<String, Any?>): APIResult<Map<String, Any?>>

    @POST("onep/why-join")
    suspend fun sendWhyJoin(@Body body: Map<String, Any?>): APIResult<Map<String, Any?>>

    @POST("onep/register")
    suspend fun register(@Body body: Map<String, Any?>): APIResult<Map<String, Any?>>

    @POST("onep/push-token")
    suspend fun registerPushToken(@Body body: Map<String, Any?>): APIResult<Map<String, Any?>>
}

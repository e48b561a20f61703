/*
 * Declares the content server's read-only calls for Retrofit. Each suspend function becomes an
 * HTTP GET to a path resolved against the base address of the ApiClient that creates this
 * interface. @Path arguments fill that path, and the response body is converted into the declared
 * return type. The interface keeps no state, so calls may come in any order and from any
 * coroutine. Only page takes an address of its own through @Url instead of a fixed path.
 */
package com.jalmetra.lifepoints.core.network

import com.jalmetra.lifepoints.data.model.base.JsonRpcResponse
import com.jalmetra.lifepoints.data.model.configFile.ConfigFileJsonRequest
import com.jalmetra.lifepoints.data.model.panelistIpAndCountry.GetCountryByIPResult
import com.jalmetra.lifepoints.data.model.surveyEndMessage.SurveyEndMessagesConfigFile
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import system.SystemResponse

/** The content server (country by IP, config files, system config, survey end messages). */
@JvmSuppressWildcards
interface DrupalApi {
    @GET("drupal/country-by-ip")
    suspend fun countryByIp(): JsonRpcResponse<GetCountryByIPResult>

    /**
     * Language fills the path and key fills the query string, so configFile("en", "k") asks for
     * drupal/config/en?key=k.
     */
    @GET("drupal/config/{language}")
    suspend fun configFile(@Path("language") language: String, @Query("key") key: String): ConfigFileJsonRequest

    @GET("drupal/system")
    suspend fun system(): SystemResponse

    @GET("drupal/states/{country}")
    suspend fun statesOf(@Path("country") country: String): List<editprofile.StateOption>

    @GET("drupal/portal-behavior/{psReason}")
    suspend fun portalBehavior(@Path("psReason") psReason: String): com.jalmetra.lifepoints.data.model.base.ListAPIResult<com.jalmetra.lifepoints.data.model.validateLogin.PortalResult>

    @GET("drupal/health-score-config")
    suspend fun healthScoreConfig(): com.jalmetra.lifepoints.data.model.healthScoreData.HealthScoreResult

    @GET("drupal/survey-config")
    suspend fun surveyConfig(): com.jalmetra.lifepoints.data.model.surveyConfigFile.SurveyConfigFile

    @GET("drupal/quick-polls-config/{id}")
    suspend fun quickPollsConfig(@Path("id") id: String): com.jalmetra.lifepoints.data.model.quickPollsConfig.QuickPollConfigRequest

    @GET("drupal/survey-end-messages/{projectId}")
    suspend fun surveyEndMessages(@Path("projectId") projectId: String): SurveyEndMessagesConfigFile

    /** A page of the panel site, as HTML. */
    @GET
    suspend fun page(@Url url: String): okhttp3.ResponseBody
}

package com.jalmetra.lifepoints.core.network

import com.jalmetra.lifepoints.data.model.base.JsonRpcResponse
import com.jalmetra.lifepoints.data.model.configFile.ConfigFileJsonRequest
import com.jalmetra.lifepoints.data.model.panelistIpAndCountry.GetCountryByIPResult
import com.jalmetra.lifepoints.data.model.surveyEndMessage.SurveyEndMessagesConfigFile
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import system.SystemResponse

/** The content server (country by IP, config files, system config, survey end messages). */
@JvmSuppressWildcards
interface DrupalApi {
    @GET("drupal/country-by-ip")
    suspend fun countryByIp(): JsonRpcResponse<GetCountryByIPResult>

    @GET("drupal/config/{language}")
    suspend fun configFile(@Path("language") language: String, @Query("key") key: String): ConfigFileJsonRequest

    @GET("drupal/system")
    suspend fun system(): SystemResponse

    @GET("drupal/survey-end-messages/{projectId}")
    suspend fun surveyEndMessages(@Path("projectId") projectId: String): SurveyEndMessagesConfigFile
}

/*
 * Wraps each content-server endpoint in one of two result shapes. read gives a RepositoryResult
 * holding the caught error, while plain and rpc turn the outcome into a base Result. Some
 * endpoints are offered both ways, so a caller can pick the shape it already handles. Nothing is
 * cached, and every call reaches the API.
 */
package repository

import base.Result
import com.jalmetra.lifepoints.core.network.DrupalApi
import com.jalmetra.lifepoints.data.model.base.JsonRpcResponse
import com.jalmetra.lifepoints.data.model.configFile.ConfigFileJsonRequest
import com.jalmetra.lifepoints.data.model.panelistIpAndCountry.GetCountryByIPResult
import com.jalmetra.lifepoints.data.model.surveyEndMessage.SurveyEndMessagesConfigFile
import system.SystemResponse

/** The content server: the country behind this device's IP, config files, the system config, survey end messages. */
class DrupalRepository(private val api: DrupalApi) {
    /**
     * rpc also turns a JSON-RPC error inside a successful answer into Result.Error. getCountryByIp
     * below leaves such an error inside the response it returns as data.
     */
    suspend fun fetchCountryByIp(): Result<JsonRpcResponse<GetCountryByIPResult>> = rpc { api.countryByIp() }

    suspend fun getCountryByIp(): RepositoryResult<JsonRpcResponse<GetCountryByIPResult>> = read { api.countryByIp() }

    /**
     * Same endpoint as getCountryConfig; only the result shape differs.
     */
    suspend fun fetchConfigFile(language: String, encodedIp: String): Result<ConfigFileJsonRequest> =
        plain { api.configFile(language, encodedIp) }

    /** The config file of the panel [countryCode] ("ll-cc"); hashKey signs the request. */
    suspend fun getCountryConfig(countryCode: String, hashKey: String): RepositoryResult<ConfigFileJsonRequest> =
        read { api.configFile(countryCode, hashKey) }

    suspend fun getSystem(): Result<SystemResponse> = plain { api.system() }

    /** The states of [country] with their cities. */
    suspend fun getStates(country: String) = read { api.statesOf(country) }

    /** What the panel lets a panelist with this ps reason do (log in, take surveys, redeem). */
    suspend fun getPortalBehavior(psReason: String) = read { api.portalBehavior(psReason) }

    /** The health-survey questions and answers (survey satisfaction). */
    suspend fun getHealthScoreConfig() = read { api.healthScoreConfig() }

    suspend fun getSurveyConfigFile() = read { api.surveyConfig() }

    suspend fun getQuickPollsConfig(quickPollId: String) = read { api.quickPollsConfig(quickPollId) }

    suspend fun getSurveyEndMessages(projectId: String): RepositoryResult<SurveyEndMessagesConfigFile> =
        read { api.surveyEndMessages(projectId) }

    /** The HTML of the panel site's page at [url]. */
    suspend fun getExternalWebPage(url: String): RepositoryResult<String> = read { api.page(url).string() }

    /**
     * Turns read's result into a base Result: no caught error gives Success with the data, and any
     * caught exception gives ErrorResult with it.
     */
    private suspend fun <T> plain(call: suspend () -> T): Result<T> =
        read(call).let { if (it.error == null) Result.Success(it.data!!) else Result.ErrorResult(it.error) }
}

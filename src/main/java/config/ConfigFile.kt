/*
 * Fetches the panel config and keeps the last good copy as a fallback. execute reads the kept copy
 * first; with FORCE_CASH and a kept copy, it returns that copy without any network call. Otherwise
 * it picks a language, then fetches, saves and returns the fresh config. On any failure it returns
 * the kept copy when there is one, or else an error result.
 */
package config

import base.Result
import base.UseCaseResult
import com.jalmetra.lifepoints.data.model.configFile.ConfigFileJsonRequest
import lg.PanelConfigurationDataSource
import repository.DrupalRepository

/** FORCE_CASH takes the config kept on the device when there is one; REFRESH_IF_NEEDED reads it again. */
enum class CacheMode { FORCE_CASH, REFRESH_IF_NEEDED }

/**
 * Holds only the cache mode; the language is not part of the request.
 */
data class ConfigFileRequest(val cacheMode: CacheMode)

/**
 * request is the same config under a second name.
 */
data class ConfigFileResponse(val config: ConfigFileJsonRequest?) {
    val request: ConfigFileJsonRequest? get() = config
}

/**
 * The panel's config file for the panelist's language. The language comes through [languageProvider]
 * (the DI layer wires it to AppConfig's language).
 */
class GetConfigFileUseCase(
    private val drupalRepository: DrupalRepository,
    private val panelConfigurationDataSource: PanelConfigurationDataSource,
    private val languageProvider: () -> String?
) {
    suspend fun execute(request: ConfigFileRequest): UseCaseResult<ConfigFileResponse> {
        val kept = panelConfigurationDataSource.getConfig()
        if (request.cacheMode == CacheMode.FORCE_CASH && kept != null) {
            return UseCaseResult.Success(ConfigFileResponse(kept))
        }
        // The language comes from the provider or, failing that, from the country's default panel.
        // With neither, the result is the kept copy, or an error holding an IllegalStateException.
        val language = languageProvider() ?: countryPanel() ?: return keptOr(kept, IllegalStateException("No language set"))
        return when (val result = drupalRepository.fetchConfigFile(language, "")) {
            is Result.Success -> {
                // Saved before returning, so the next FORCE_CASH call finds this copy.
                panelConfigurationDataSource.saveConfig(result.data)
                UseCaseResult.Success(ConfigFileResponse(result.data))
            }
            else -> keptOr(kept, result)
        }
    }

    /**
     * Lets callers write useCase(request) in place of execute(request).
     */
    suspend operator fun invoke(request: ConfigFileRequest): UseCaseResult<ConfigFileResponse> = execute(request)

    /** Before any login there is no language yet: the default panel of the country the address is in, as login takes it ("en_us" is "en-us"). */
    private suspend fun countryPanel(): String? = (drupalRepository.fetchCountryByIp() as? Result.Success)
        ?.data?.data?.panelList?.firstOrNull { it.isDefault == true }?.name?.replace('_', '-')

    /**
     * With no kept copy, the error carries whatever failed: the fetch result or the
     * missing-language exception.
     */
    private fun keptOr(kept: ConfigFileJsonRequest?, error: Any): UseCaseResult<ConfigFileResponse> =
        if (kept != null) UseCaseResult.Success(ConfigFileResponse(kept)) else UseCaseResult.ErrorResult(error)
}

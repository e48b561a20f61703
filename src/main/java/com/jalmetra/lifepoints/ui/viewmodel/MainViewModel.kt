/*
 * Holds the main screen's state: a config flag for UCM, whether the panel system is enabled, and
 * the handling of install referrers. Building the view model immediately starts a config refresh,
 * whose result reaches observers through ucmEnabledLiveData. getLifepointsSystem must finish
 * before getLifepointsEnabled returns anything but false. Referrers go through processAdData,
 * which logs them, tracks and stores matching ones, and saves them through campaignAdsDataSource.
 * The remaining methods send fixed analytics events through the injected builder.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.UseCaseResult
import config.CacheMode
import config.ConfigFileRequest
import config.ConfigFileResponse
import config.GetConfigFileUseCase
import system.GetSystemUseCase
import system.LifepointsSystem
import system.SystemResponse
import locale.LanguageProvider
import kotlinx.coroutines.launch
import datasource.CampaignAdsDataSource
import model.CampaignAd
import analytics.AnalyticsEventBuilder
import core.AnalyticsTracker
import core.AppConfig
import core.PushMessaging
import com.adobe.marketing.mobile.CampaignClassic

class MainViewModel @javax.inject.Inject constructor(
        private val getConfigFileUseCase: GetConfigFileUseCase,
        private val getSystemUseCase: GetSystemUseCase,
        private val campaignAdsDataSource: CampaignAdsDataSource,
        private val logging: AnalyticsEventBuilder
) : BaseViewModel() {

    /**
     * Written only from refreshConfigFile's coroutine; observers see it through the read-only
     * ucmEnabledLiveData.
     */
    private val ucmEnabledData = MutableLiveData<Boolean>()

    val ucmEnabledLiveData: LiveData<Boolean>
        get() = ucmEnabledData

    // Just defaults that would work in case we have something wrong with the server response
    private var lifepointsEnabled = false

    init {
        // Starting the refresh here means observers receive a value without any explicit call.
        refreshConfigFile()
    }

    /**
     * Fetches the panel system and stores whether it is enabled.
     */
    suspend fun getLifepointsSystem() {
        // The loading flag is set around the use case call, so it goes back to false whether the
        // call succeeds or fails.
        loading.value = true
        val response = getSystemUseCase.execute()
        loading.value = false

        // Any result other than Success counts as failure and gives the default system, marked as
        // not enabled.
        val (panelSystem, systemEnabled) = when (response) {
            is UseCaseResult.Success<*> -> {
                val data = response.data as SystemResponse
                Pair(data.system, data.enabled)
            }
            else -> {
                // Fall back to the default system, marked as disabled
                Pair(LifepointsSystem.default(), false)
            }
        }

        // The stored value is final only after the suspend call returns.
        lifepointsEnabled = LifepointsSystem.isEnabled(panelSystem, systemEnabled)
    }

    /**
     * This stays false until getLifepointsSystem has run to the end.
     */
    fun getLifepointsEnabled() = lifepointsEnabled

    fun refreshConfigFile() {
        // The first call's result is ignored; the second call reads whatever copy is stored, so a
        // failed refresh still yields the previously cached config.
        viewModelScope.launch {
            // Refresh the stored config file if needed
            getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.REFRESH_IF_NEEDED))
            // Call with Force cache for getting the previous stored config file if there was any
            val response = getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH))
            // A result other than Success gives null here, which the next line turns into false.
            val configFile: ConfigFileResponse? = (response as? UseCaseResult.Success)?.data

            // Only the first data entry is read; a null anywhere along the chain gives false.
            val enabled = configFile?.config?.data?.get(0)?.attributes?.ucmEnabled ?: false
            // postValue is used because this code runs inside a coroutine, and postValue accepts
            // updates from any thread.
            ucmEnabledData.postValue(enabled)
        }
    }

    /**
     * With tracking enabled, a referrer is processed only while no stored ad data holds one. With
     * tracking off, every referrer is processed. For example, "utm_source=x&gclid=abc" is logged,
     * tracked and saved, while "utm_source=direct" is only logged.
     */
    fun processAdData(
            referrer: String,
            saveInPreference: () -> Unit
    ) {
        viewModelScope.launch {
            if (AnalyticsTracker.isEnabled() == true) {
                // With tracking enabled, the referrer is only processed while no stored ad data
                // holds a referrer yet.
                if (null == campaignAdsDataSource.getAdData()?.referrer) {
                    logReferrerUrl(referrer)
                    if (referrer.contains("gclid") || referrer.contains("fb4a")) {
                        AnalyticsTracker.trackReferrer(referrer)
                        // The caller's preference callback runs before the ad data is written.
                        saveInPreference()
                        campaignAdsDataSource.saveAdData(
                                CampaignAd(null, referrer = referrer)
                        )
                    }
                }
            } else {
                logReferrerUrl(referrer)
                if (referrer.contains("gclid") || referrer.contains("fb4a")) {
                    AnalyticsTracker.trackReferrer(referrer)
                    saveInPreference()
                    campaignAdsDataSource.saveAdData(
                            CampaignAd(null, referrer = referrer)
                    )
                }
            }
        }
    }

    /**
     * A singleton function object, so the same instance is passed each time trackSuspendError is
     * called.
     */
    private object CampaignTracker : (String) -> Unit {
        override fun invoke(url: String) =
                trackCampaign(url)

        private fun trackCampaign(url: String) {
            AppConfig.instance.apply {
                if (!this.isCampaignTracked()) {
                    // The flag is set before registerDevice is called, so later invocations skip
                    // registration even if this one reports failure.
                    this.markCampaignTracked()
                    val params = hashMapOf(
                            "isolanguageCode" to LanguageProvider.instance.languageCode.lowercase()
                    )
                    // The callback's Boolean is only written to the log.
                    CampaignClassic.registerDevice(url, null, params) { logCampaignResult(it) }
                }
            }
        }

        private fun logCampaignResult(result: Boolean?) {
            Log.e("AdobeBoolean", result.toString())
        }
    }

    fun trackSuspendError() {
        // CampaignTracker and a lambda that logs the received value as a SUS_PANELIST event are
        // handed to PushMessaging, which decides when each one runs.
        PushMessaging.instance.setErrorHandler(CampaignTracker) { e ->
            logging.run {
                log(AnalyticsEventBuilder.EventType.APP_EVENT, AnalyticsEventBuilder.LogEvent.SUS_PANELIST, "${e}")
            }
        }
    }

    fun logReferrerUrl(url: String) {
        logging.log(
                AnalyticsEventBuilder.EventType.APP_EVENT,
                AnalyticsEventBuilder.LogEvent.REFERRER,
                "|ReferrerLinkUrl $url"
        )
    }

    fun logFirebaseRoot() {
        logging.log(
                AnalyticsEventBuilder.EventType.APP_EVENT,
                AnalyticsEventBuilder.LogEvent.ROOTING_FIREBASE, "Firebase Source Root"
        )
    }

    fun logOpenSourceRoot() {
        logging.log(
                AnalyticsEventBuilder.EventType.APP_EVENT,
                AnalyticsEventBuilder.LogEvent.ROOTING_OPEN_SOURCE, "Open Source Root"
        )
    }

    fun logReferrerError(message: String) {
        logging.log(AnalyticsEventBuilder.EventType.APP_EVENT, AnalyticsEventBuilder.LogEvent.REFERRER, "|ReferrerError $message")
    }

    /**
     * Exceptions are logged under the REFERRER event with a "|Exception" prefix, next to the
     * referrer URL and error entries.
     */
    fun logException(e: Exception) {
        logging.log(
                AnalyticsEventBuilder.EventType.APP_EVENT,
                AnalyticsEventBuilder.LogEvent.REFERRER, "|Exception $e"
        )
    }
}

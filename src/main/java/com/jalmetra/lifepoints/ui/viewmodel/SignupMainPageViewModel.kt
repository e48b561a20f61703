/*
 * Turns incoming links into tracking URLs published through the url LiveData, saves a transaction
 * id onto the stored ad data, and loads system settings to set isConfigValid. The two send methods
 * and the campaign fetch all write the same url LiveData, so observers see whichever value was set
 * last. getConfigFile clears loading once the settings call returns, then starts the campaign
 * fetch in a child coroutine without waiting for it. isConfigValid stays false until that
 * coroutine has assigned it.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.UseCaseResult
import system.GetSystemUseCase
import system.SystemType
import dh.SystemSettings
import dh.SystemSettingsResponse
import kotlinx.coroutines.launch
import datasource.CampaignAdsDataSource
import analytics.AnalyticsEventBuilder
import qg.CampaignAdsUseCase

class SignupMainPageViewModel @javax.inject.Inject constructor(
    private val getSystemUseCase: GetSystemUseCase,
    private val campaignAdsUseCase: CampaignAdsUseCase,
    private val campaignAdsDataSource: CampaignAdsDataSource,
    private val logging: AnalyticsEventBuilder
) : BaseViewModel() {

    private val urlLiveData = MutableLiveData<String>()

    val url: LiveData<String>
        get() = urlLiveData

    /**
     * Kotlin's substringAfterLast keeps everything after the last marker, including any later
     * parameters, so "x?transaction_id=abc&y=2" yields "abc&y=2". With no marker, the whole input
     * is kept.
     */
    fun sendAffLsrByTransactionId(urlNewString: String) {
        val url = "https://tracking.example/aff_lsr?transaction_id=${
            urlNewString.substringAfterLast("transaction_id=")
        }&security_token=YOUR_SECURITY_TOKEN"
        AnalyticsEventBuilder().log(AnalyticsEventBuilder.EventType.API_ERROR, AnalyticsEventBuilder.LogEvent.TRACKING_AFF_LSR, url)
        // Setting value directly means this must be called on the main thread.
        urlLiveData.value = url
    }
    /**
     * Uses the same rule as sendAffLsrByTransactionId, but reads after the last "click_id=" and
     * places that value in the transaction_id parameter.
     */
    fun sendAffLsrByClickId(urlNewString: String) {
        val url = "https://tracking.example/aff_lsr?transaction_id=${
            urlNewString.substringAfterLast("click_id=")
        }&security_token=YOUR_SECURITY_TOKEN"
        AnalyticsEventBuilder().log(AnalyticsEventBuilder.EventType.API_ERROR, AnalyticsEventBuilder.LogEvent.TRACKING_AFF_LSR, url)
        urlLiveData.value = url
    }

    /**
     * Rewrites the stored ad record as a copy carrying the new transaction id. If no record is
     * stored, nothing is saved, but the event is still logged and loading is still set to false.
     */
    fun saveTransactionId(transactionId: String) {
        viewModelScope.launch {
            val ads =
                campaignAdsDataSource.getAdData()
            ads?.let { campaignAdsDataSource.saveAdData(it.copy(transactionId = transactionId)) }
            logging.log(
                AnalyticsEventBuilder.EventType.APP_EVENT,
                AnalyticsEventBuilder.LogEvent.TRACKING_TRANSACTION_ID,
                transactionId
            )
            loading.postValue(false)
        }
    }

    /**
     * Set only inside getConfigFile's coroutine, so readers before that completes see false.
     */
    private var configValid: Boolean = false

    val isConfigValid: Boolean
        get() = configValid

    fun getConfigFile() {
        viewModelScope.launch {
            loading.value = true
            val result = getSystemUseCase.execute()
            loading.value = false
            // Runs in its own coroutine, so the Jade flag below does not wait on the campaign
            // result.
            handleAdCampaignData()
            // Any non-Success result falls back to the default settings rather than leaving
            // configValid untouched.
            val systemSettings = if (result is UseCaseResult.Success<*>) {
                (result.data as SystemSettingsResponse).settings
            } else SystemSettings.default()

            // Sign-up hands this on as its Jade flag: a valid config here is one that switches Jade on.
            configValid = SystemType.isJade(systemSettings.system, systemSettings.enabled)
        }
    }

    private fun handleAdCampaignData() {
        viewModelScope.launch {
            // On Success, the result's string form is logged and then published as the url. Any
            // other result only clears loading.
            when (val result = campaignAdsUseCase()) {
                is UseCaseResult.Success<*> -> {
                    logging.log(
                        AnalyticsEventBuilder.EventType.API_ERROR,
                        AnalyticsEventBuilder.LogEvent.TRACKING_AFF_C,
                        result.data.toString()
                    )
                    urlLiveData.value = result.data.toString()
                }
                else -> loading.value = false
            }
        }
    }
}

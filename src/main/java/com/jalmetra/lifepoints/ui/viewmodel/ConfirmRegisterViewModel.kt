/*
 * Logs a panelist in from a registration deep link. It applies the link's locale to the shared
 * AppConfig, looks up the device's country by IP through the Drupal repository, then calls the 1P
 * account repository's token login. A failure at either step is logged, mapped onto errorCode or
 * the inherited unknownError, noInternet and serverDown flags, and ends the coroutine early. On
 * success it stores the panelist's identity in AppConfig and analytics, registers the push token
 * with Campaign Classic and the backend, and posts the login result. Everything writes to the
 * AppConfig singleton, so later readers see whatever the latest call stored.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import ad.ExperienceTracker
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.adobe.marketing.mobile.CampaignClassic
import com.jalmetra.lifepoints.data.model.base.DeepLink
import com.jalmetra.lifepoints.data.model.login.LoginResult
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import utils.LoadingOverlay
import java.util.Locale
import kotlinx.coroutines.launch
import repository.DrupalRepository
import repository.OnePAccountRepository
import helper.Analytics
import dialog.DialogHelper
import analytics.AnalyticsEventBuilder
import core.AnalyticsTracker
import core.AppConfig
import core.PushMessaging

/**
 * View model that logs a panelist in with the token from a registration deep link.
 */

class ConfirmRegisterViewModel @javax.inject.Inject constructor(
    private val onePRepository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository,
    private val logging: AnalyticsEventBuilder
) : BaseViewModel() {
    private var deepLink: DeepLink? = null
    /**
     * Private mutable holders; observers only get the read-only LiveData views below.
     */
    private val loginResult = MutableLiveData<LoginResult>()
    private val errorCode = MutableLiveData<Int>()

    val errorCodeLiveData: LiveData<Int>
        get() = errorCode

    val loginResultLiveData: LiveData<LoginResult>
        get() = loginResult

    /**
     * Single entry point: the locale and config writes happen at once, while the network steps run
     * in one viewModelScope coroutine that is cancelled with the view model.
     */
    fun setDeepLink(deepLink: DeepLink, rememberMe: Boolean, userAgent: String) {
        this.deepLink = deepLink
        // In the shown code, loading is cleared only on the country-lookup error path and the
        // nullPanelistId path.
        loading.value = true

        // Use the deep link's locale as both accept language and language
        deepLink.locale?.let {
            AppConfig.instance.acceptLanguage = it
            AppConfig.instance.language = it
        }

        // Fall back to the default locale when none is stored
        if (AppConfig.instance.storedLocale == null) {
            AppConfig.instance.storedLocale = LoadingOverlay.language()
        }

        viewModelScope.launch {
            val countryResponse = drupalRepository.getCountryByIp()
            // A failed IP lookup stops the flow before any login attempt, because the login call
            // needs the resolved IP.
            if (countryResponse.error != null) {
                logging.log(
                    AnalyticsEventBuilder.EventType.API_ERROR,
                    AnalyticsEventBuilder.LogEvent.VALIDATE_IP, countryResponse.error)

                loading.value = false

                // A code outside these four cases still clears loading but sets no error flag, so
                // the screen gets no error signal.
                when (DialogHelper.getErrorCode(countryResponse.error)) {
                    DialogHelper.GeneralErrorCode.ERR_GENERAL.value -> {
                        errorCode.value = DialogHelper.GeneralErrorCode.ERR_GENERAL.value
                    }
                    DialogHelper.ErrorCode.ERR_UNKNOWN.value -> {
                        unknownError.value = true
                    }
                    DialogHelper.ErrorCode.ERR_NO_INTERNET.value -> {
                        noInternet.value = true
                    }
                    DialogHelper.ErrorCode.ERR_SERVER_DOWN.value -> {
                        serverDown.postValue(true)

                    }
                }

                return@launch
            }

            // Either level may be null here; later reads of country and IP go through safe calls.
            val countryResult = countryResponse.data?.data

            // If the country data or its ip is missing, the safe call yields null and toString
            // turns it into the string "null", which is what gets sent.
            val loginResponse = onePRepository.loginWithToken(
                countryResult?.ip.toString(),
                deepLink.token, rememberMe, userAgent
            )
            // The nullPanelistId case is recognised only by exact match on the error message text;
            // every other error goes through the error-code mapping.
            loginResponse.error?.let { error ->
                if (error.message == "nullPanelistId") {
                    loading.postValue(false)
                    unknownError.postValue(true)
                    logging.log(AnalyticsEventBuilder.EventType.API_ERROR, AnalyticsEventBuilder.LogEvent.NULL_PANELIST_ID, "RegisterResponseTokenLogin|" + loginResponse.data)
                } else {
                    logging.log(AnalyticsEventBuilder.EventType.API_ERROR, AnalyticsEventBuilder.LogEvent.TOKEN_LOGIN, error)


                    // If error code is other than specific code, ignore it for now
                    when (DialogHelper.getErrorCodeOrNull(error)) {
                        DialogHelper.ErrorCode.ERR_UNKNOWN.value -> {
                            unknownError.postValue(true)
                        }
                        DialogHelper.ErrorCode.ERR_NO_INTERNET.value -> {
                            noInternet.postValue(true)
                        }
                        DialogHelper.ErrorCode.ERR_SERVER_DOWN.value -> {
                            serverDown.postValue(true)
                        }
                    }
                }

                return@launch
            }

            // Each of these two steps runs only when the response carries a panelist.
            loginResponse.data?.data?.panelist?.let { panelist ->
                trackPanelistLogin(panelist)
            }

            loginResponse.data?.data?.panelist?.let { panelist ->
                registerPushNotifications(panelist.firstName.toString(), panelist.panelistId)
            }

            // For example, if language() returns "en" and the country code is "US", this stores
            // "en-US"; a missing country gives "en-null".
            AppConfig.instance.localeCode = "${LoadingOverlay.language()}-${countryResult?.country?.countryCode}"
            // This replaces the accept language taken from the deep link earlier, and it can be
            // null if the panelist details lack it.
            AppConfig.instance.acceptLanguage = loginResponse.data?.data?.panelist?.panelistDetails?.acceptLang

            // Posts whatever the response holds, which may be null.
            loginResult.postValue(loginResponse.data?.data)

            // Send the push token and android ID with the panelist ID
            PushMessaging.fetchToken(
                success = { token ->
                    viewModelScope.launch {
                        // A missing android ID or panelist ID is sent as "0" or 0 rather than
                        // skipping the request.
                        val androidId = AppConfig.instance.androidId ?: "0"
                        val panelistId = loginResponse.data?.data?.panelist?.panelistId ?: 0
                        val mobileDetails = onePRepository.registerDevice(token, androidId, panelistId)
                        mobileDetails.error?.let { error ->
                            logging.log(
                                AnalyticsEventBuilder.EventType.API_ERROR,
                                AnalyticsEventBuilder.LogEvent.SEND_MOBILE_DETAILS, error)
                        }
                    }
                },
                fail = {
                    logging.log(AnalyticsEventBuilder.EventType.APP_EVENT, AnalyticsEventBuilder.LogEvent.SUS_PANELIST, it.toString())
                }
            )
        }
    }

    /**
     * Records the panelist's email and psReason in the analytics log.
     */
    private fun logSuccessfulLogin(panelist: Panelist) {
        logging.log(
            AnalyticsEventBuilder.EventType.APP_EVENT,
            AnalyticsEventBuilder.LogEvent.SUCCESSFUL_LOGIN,
            "panelist has just logged in with ${panelist.emailAddress}" +
                "and psReason = ${panelist.panelistDetails?.psReason}"
        )
    }

    /**
     * Copies the panelist's identity into AppConfig and the tracking SDKs, so later screens and
     * events are tied to this user.
     */
    private fun trackPanelistLogin(panelist: Panelist) {
        Analytics.log(
            0,
            "__Scenario : __panelist is ${panelist.emailAddress} " +
                "psReason = ${panelist.panelistDetails?.psReason}"
        )

        logSuccessfulLogin(panelist)

        AppConfig.instance.firstName = panelist.firstName
        AppConfig.instance.email = panelist.emailAddress.toString()
        AppConfig.instance.panelistId = panelist.panelistId.toString()
        val acceptLanguage = panelist.panelistDetails?.acceptLang

        // The accept language is uppercased for the language setting, so "en" becomes "EN"; a null
        // value stores null.
        AppConfig.instance.language = acceptLanguage?.uppercase(Locale.getDefault())


        ExperienceTracker.instance.setUserId(panelist.panelistId.toString())
        ExperienceTracker.instance.setContextData("email", panelist.panelistId.toString())

        AppConfig.instance.androidId?.let {
            ExperienceTracker.instance.setContextData("androidId", it)
        }


        val bundle = Bundle()
        bundle.putString("panelistId", panelist.panelistId.toString())
        bundle.putString("username", panelist.emailAddress.toString())
        AnalyticsTracker.track(AnalyticsTracker.Event.SIGN_IN)

        AnalyticsTracker.setUserId(panelist.panelistId.toString())
    }

    /**
     * Writes the Campaign Classic registration result at error level under the tag AdobeBoolean; a
     * null result logs "null".
     */
    private fun logCampaignResult(registered: Boolean?) {
        Log.e("AdobeBoolean",registered.toString())
    }

    /**
     * The map is built from AppConfig.localeCode when the token arrives, not when this method is
     * called. For example, "en-US" yields isolanguageCode "en" and countryCode "US".
     */
    private fun registerPushNotifications(firstName: String, panelistId: Int) {
        PushMessaging.fetchToken(
            success = { token ->
                val bundlePostData = HashMap<String, String?>()
                bundlePostData["firstName"] = firstName
                bundlePostData["isolanguageCode"] =
                    AppConfig.instance.localeCode.toString().substringBefore("-").lowercase(Locale.getDefault())
                bundlePostData["countryCode"] =
                    AppConfig.instance.localeCode.toString().substringAfter("-")
                CampaignClassic.registerDevice(token, panelistId.toString(),
                    bundlePostData) { registered -> logCampaignResult(registered) }

                viewModelScope.launch {
                    val androidId = AppConfig.instance.androidId ?: "0"
                    onePRepository.registerDevice(token, androidId, panelistId)
                }
            },
            fail = {
                logging.log(AnalyticsEventBuilder.EventType.APP_EVENT, AnalyticsEventBuilder.LogEvent.SUS_PANELIST, it.toString())
            }
        )
    }
}

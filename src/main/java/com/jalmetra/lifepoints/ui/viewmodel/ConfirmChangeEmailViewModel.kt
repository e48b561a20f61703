/*
 * Completes a sign-in that starts from a confirm-change-email deep link. `redirect` applies the
 * link's locale, looks up the caller's country and IP, then trades the link token for a login
 * through the account repository. Results reach the UI through LiveData: the base class's loading,
 * unknownError, noInternet and serverDown flags, a general error-code stream, and a login result
 * on success. `setDeepLink` must run before `redirect`, because reading the lateinit `deepLink`
 * earlier throws. On success, push details are sent in a separate coroutine, and country and
 * locale are written to the shared `AppConfig` singleton.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import crash.CrashReporter
import base.BaseViewModel
import com.jalmetra.lifepoints.data.model.base.DeepLink
import com.jalmetra.lifepoints.data.model.login.LoginResult
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import utils.LoadingOverlay
import repository.DrupalRepository
import repository.OnePAccountRepository
import helper.Analytics
import dialog.DialogHelper
import analytics.AnalyticsEventBuilder
import core.AnalyticsTracker
import core.AppConfig
import core.PushMessaging
import java.util.Locale
import kotlinx.coroutines.launch

class ConfirmChangeEmailViewModel @javax.inject.Inject constructor(
    private val onePRepository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository,
    private val logging: AnalyticsEventBuilder
) : BaseViewModel() {

    /**
     * Assigned only in `setDeepLink`; `redirect` reads its locale and token.
     */
    private lateinit var deepLink: DeepLink
    private val loginResult = MutableLiveData<LoginResult>()
    /**
     * Receives only the general error code; other lookup codes set base-class flags instead.
     */
    private val errorCode = MutableLiveData<Int>()

    /**
     * `autoLogin` and `userAgent` are passed unchanged to `tokenLogin`; loading is cleared here
     * only on the lookup error and the nullPanelistId branch.
     */
    fun redirect(autoLogin: Boolean, userAgent: String) {
        loading.value = true
        // Applies the link's locale as both locale and language before any network call.
        if (deepLink.locale != null) {
            AppConfig.instance.setLocale(deepLink.locale)
            AppConfig.instance.setLanguage(deepLink.locale)
        }
        // Stores a generated id only when none exists, so an existing id is kept.
        if (AppConfig.instance.userId == null) {
            AppConfig.instance.setUserId(LoadingOverlay.randomId())
        }

        // Runs in `viewModelScope`, so the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val resource = drupalRepository.getCountryByIp()

            val resourceError = resource.error
            if (resourceError != null) {
                logging.log(
                        AnalyticsEventBuilder.EventType.API_ERROR,
                        AnalyticsEventBuilder.LogEvent.VALIDATE_IP, resourceError
                )
                loading.value = false
                // A code equal to none of the four compared values sets no flag, so only loading
                // changes.
                val errorCode = DialogHelper.getErrorCode(resourceError)
                if (errorCode == DialogHelper.GeneralErrorCode.ERR_GENERAL.value) {
                    this@ConfirmChangeEmailViewModel.errorCode.value = errorCode
                } else if (errorCode == DialogHelper.ErrorCode.ERR_UNKNOWN.value) {
                    unknownError.value = true
                } else if (errorCode == DialogHelper.ErrorCode.ERR_NO_INTERNET.value) {
                    noInternet.value = true
                } else if (errorCode == DialogHelper.ErrorCode.ERR_SERVER_DOWN.value) {
                    serverDown.postValue(true)
                }
            } else {
                // Kotlin's nullable `toString` yields the text "null" when no IP came back, and
                // `tokenLogin` receives that text.
                val ip = resource.data?.data?.ip.toString()
                logging.log(
                    AnalyticsEventBuilder.EventType.APP_EVENT,
                    AnalyticsEventBuilder.LogEvent.USER_COUNTRY_CHANGE_EMAIL,
                    ("Country: " +
                            resource.data?.data?.country?.countryCode + " IP: " +
                        resource.data?.data?.ip + "|" +
                        "DeviceLanguage: " + LoadingOverlay.language())
                )
                // Reached only after a successful country lookup.
                val tokenResponse = onePRepository.tokenLogin(ip, deepLink.token, autoLogin, userAgent)

                val tokenError = tokenResponse.error
                if (tokenError != null) {
                    // Matches the exact message text; this branch clears loading and reports an
                    // unknown error.
                    if (tokenError.message == "nullPanelistId") {
                        loading.postValue(false)
                        unknownError.postValue(true)
                        logging.log(AnalyticsEventBuilder.EventType.API_ERROR, AnalyticsEventBuilder.LogEvent.NULL_PANELIST_ID,
                                "ChangeEmailResponseTokenLogin|" + tokenResponse.data)
                    } else {
                        // A failed login response can still carry a panelist; if so, the sign-in
                        // is recorded before the error is handled.
                        tokenResponse.data?.data?.panelist?.let { trackPanelistSignIn(it) }

                        logging.log(
                                AnalyticsEventBuilder.EventType.API_ERROR,
                                AnalyticsEventBuilder.LogEvent.TOKEN_LOGIN, tokenError
                        )
                        // A null or unmatched code posts no flag.
                        val errorCodeLogin = DialogHelper.getErrorCodeOrNull(tokenError)
                        if (errorCodeLogin == DialogHelper.ErrorCode.ERR_UNKNOWN.value) {
                            unknownError.postValue(true)
                        } else if (errorCodeLogin == DialogHelper.ErrorCode.ERR_NO_INTERNET.value) {
                            noInternet.postValue(true)
                        } else if (errorCodeLogin == DialogHelper.ErrorCode.ERR_SERVER_DOWN.value) {
                            serverDown.postValue(true)
                        }
                    }
                } else {
                    // Push registration is asynchronous and is not awaited; the login result below
                    // is posted regardless, and push errors are only logged.
                    PushMessaging.check(
                        onSuccess = { token ->
                            viewModelScope.launch {
                                // Falls back to "0" when no Android id is stored.
                                val androidId =
                                    AppConfig.instance.androidId
                                        ?: "0"
                                val responseSendMobile = onePRepository.sendMobileDetails(
                                    token, androidId,
                                    tokenResponse.data?.data?.panelist?.panelistId ?: 0
                                )
                                val error = responseSendMobile.error
                                error?.let {
                                    logging.log(
                                        AnalyticsEventBuilder.EventType.API_ERROR,
                                        AnalyticsEventBuilder.LogEvent.SEND_MOBILE_DETAILS,
                                        it
                                    )
                                }
                            }
                        },
                        onError = {
                            logging.log(
                                AnalyticsEventBuilder.EventType.APP_EVENT,
                                AnalyticsEventBuilder.LogEvent.SUS_PANELIST,
                                it.toString()
                            )
                        }
                    )
                    // Joins the device country code and the looked-up code with a hyphen; for
                    // example, "GB" and "FR" become "GB-FR", and a missing lookup code gives
                    // "GB-null".
                    AppConfig.instance.setCountry(
                        LoadingOverlay.countryCode() + "-" +
                            resource.data?.data?.country?.countryCode
                    )
                    // Replaces the locale set from the deep link with the panelist's accept
                    // language.
                    AppConfig.instance
                        .setLocale(tokenResponse.data?.data?.panelist?.panelistDetails?.acceptLang)
                    // Observers of `getLoginResult` receive this, which may be null if the
                    // response had no data.
                    loginResult.postValue(tokenResponse.data?.data)
                }
            }
        }
    }

    /**
     * Logs a successful-login event with the panelist's email and psReason; `trackPanelistSignIn`
     * also calls it.
     */
    fun logLoginEvent(panelist: Panelist) {
        logging.log(
            AnalyticsEventBuilder.EventType.APP_EVENT,
            AnalyticsEventBuilder.LogEvent.SUCCESSFUL_LOGIN,
            "panelist has just logged in with ${panelist.emailAddress}and psReason = ${panelist.panelistDetails?.psReason}"
        )
    }

    /**
     * Spreads the panelist's identity across logging, `AppConfig`, the crash reporter and the
     * analytics tracker.
     */
    fun trackPanelistSignIn(panelist: Panelist) {
        Analytics.log(
            0,
            "__Scenario : __panelist is ${panelist.emailAddress} psReason = ${panelist.panelistDetails?.psReason}"
        )
        logLoginEvent(panelist)

        with(AppConfig.instance) {
            setFirstName(panelist.firstName)
            setEmail(panelist.emailAddress.toString())
            setPanelistId(panelist.panelistId.toString())
        }

        // Stores the accept language uppercased with the default locale, or null when it is
        // absent.
        AppConfig.instance.setLanguage(
            panelist.panelistDetails?.acceptLang?.uppercase(Locale.getDefault())
        )
        CrashReporter.getInstance().setUserId(panelist.panelistId.toString())
        CrashReporter.getInstance().setCustomKey("email", panelist.panelistId.toString())

        // The androidId key is set only when an Android id is stored.
        AppConfig.instance.androidId?.let {
            CrashReporter.getInstance().setCustomKey("androidId", it)
        }
        val bundle = Bundle()
        bundle.putString("panelistId", panelist.panelistId.toString())
        bundle.putString("username", panelist.emailAddress.toString())
        AnalyticsTracker.track(AnalyticsTracker.Event.SIGN_IN)
        AnalyticsTracker.setUserId(panelist.panelistId.toString())
    }

    /**
     * Must be called before `redirect`.
     */
    fun setDeepLink(deepLink: DeepLink) {
        this.deepLink = deepLink
    }

    /**
     * Exposed as read-only LiveData so only this ViewModel sets values.
     */
    fun getErrorCode(): LiveData<Int> {
        return errorCode
    }

    /**
     * Read-only view of the login result posted by `redirect`.
     */
    fun getLoginResult(): LiveData<LoginResult> {
        return loginResult
    }
}

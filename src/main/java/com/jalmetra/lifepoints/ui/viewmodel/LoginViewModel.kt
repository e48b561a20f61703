/*
 * Drives the login screen: on creation it reads the system state to decide whether Jade login is
 * enabled, and login() first fetches the country for the device IP, stores panel and locale
 * settings, then picks either the Jade or the legacy login path. Outcomes reach the UI only
 * through LiveData fields, plus the inherited loading and noInternet values. The mutable fields
 * ipAddress, countryPanel, alternatePanels and ipCheckIsRequired are written by
 * handleCountryResponse and updateFullIpCheckEnabled and read by later calls, so
 * handleCountryResponse must run before createLoginParams and legacyLoginFlow. jadeLoginEnabled is
 * filled in asynchronously, so a login started before that finishes sees false and takes the
 * legacy path.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import crash.CrashReporter
import ak.CheckJadeUserMigrationUseCase
import ak.JadeLoginUseCase
import authusecases.ResendEmailUseCase
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import bk.CheckJadeUserMigrationRequest
import bk.JadeLoginRequest
import authmodels.ResendEmailRequest
import base.BaseViewModel
import base.Result
import com.adobe.marketing.mobile.CampaignClassic
import com.jalmetra.lifepoints.data.model.base.JsonRpcResponse
import com.jalmetra.lifepoints.data.model.login.LoginResult
import com.jalmetra.lifepoints.data.model.panelist.Panelist
import com.jalmetra.lifepoints.data.model.panelistIpAndCountry.GetCountryByIPResult
import localpanelist.PanelistResponse
import cm.LoginMapper
import system.GetSystemUseCase
import dh.SystemState
import usecase.GetPanelistLocalUseCase
import ff.LoginParams
import utils.LoadingOverlay
import java.util.Locale
import kotlinx.coroutines.launch
import lg.PanelConfigurationDataSource
import repository.DrupalRepository
import repository.OnePAccountRepository
import helper.Analytics
import dialog.DialogHelper
import analytics.AnalyticsEventBuilder
import core.AnalyticsTracker
import core.AppConfig
import core.PushMessaging
import uj.MigrationStateLocalDataSource

/**
 * Injected ViewModel that keeps login state between calls and publishes each outcome through a
 * private MutableLiveData exposed as read-only LiveData.
 */
class LoginViewModel @javax.inject.Inject constructor(
    private val onePRepository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository,
    private val resendEmailUseCase: ResendEmailUseCase,
    private val getPanelistLocalUseCase: GetPanelistLocalUseCase,
    private val getSystemUseCase: GetSystemUseCase,
    private val checkJadeUserMigrationUseCase: CheckJadeUserMigrationUseCase,
    private val jadeLoginUseCase: JadeLoginUseCase,
    private val loginMapper: LoginMapper,
    private val migrationStateLocalDataSource: MigrationStateLocalDataSource,
    private val logging: AnalyticsEventBuilder,
    private val panelConfigurationDataSource: PanelConfigurationDataSource
) : BaseViewModel() {

    /**
     * Posted only by the legacy flow, after a success whose psReason is not 105, and only after
     * the token and language have been stored.
     */
    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> get() = _loginResult

    /**
     * Carries the server error message, used as the captcha address, when the legacy error code is
     * CAPTCHA_REQUIRED or CAPTCHA_FAILED.
     */
    private val _captchaUrl = MutableLiveData<String>()
    val captchaUrl: LiveData<String> get() = _captchaUrl

    /** The server no longer asks for the captcha: the login went past it. */
    private val _captchaCompleted = MutableLiveData<Boolean>()
    /**
     * Set true on a legacy success and on any legacy server error that is not one of the two
     * captcha codes.
     */
    val captchaCompleted: LiveData<Boolean> get() = _captchaCompleted

    private val _isForbidden = MutableLiveData<Boolean>()
    /**
     * Only ever posted true, for a legacy server error with HTTP status 403; nothing here resets
     * it.
     */
    val isForbidden: LiveData<Boolean> get() = _isForbidden

    private val _errorCode = MutableLiveData<Int>()
    /**
     * Receives codes mapped by loginMapper, the raw failure code of the country lookup, the
     * literal 105, or ERR_UNKNOWN.
     */
    val errorCode: LiveData<Int> get() = _errorCode

    private val _emailError = MutableLiveData<Int>()
    /**
     * Only resend failures with WRONG_EMAIL or ERR_EMAIL_ALREADY_EXISTS land here; other resend
     * codes go to errorCode.
     */
    val emailError: LiveData<Int> get() = _emailError

    private val _emailMessage = MutableLiveData<String>()
    val emailMessage: LiveData<String> get() = _emailMessage

    private val _isResendEmail = MutableLiveData<Boolean>()
    val isResendEmail: LiveData<Boolean> get() = _isResendEmail

    private val _jadeLoginLive = MutableLiveData<Boolean>()
    /**
     * Set true after a Jade login succeeds; the legacy path reports through loginResult instead.
     */
    val jadeLoginLive: LiveData<Boolean> get() = _jadeLoginLive

    /**
     * Sent with the legacy login request; the only write in this class is updateFullIpCheckEnabled
     * setting it false.
     */
    var ipCheckIsRequired: Boolean = false
    /**
     * Stays "0" until handleCountryResponse runs; a null IP in the response becomes the text
     * "null" through string interpolation.
     */
    var ipAddress: String = "0"
    var countryPanel: String? = null
    /**
     * Comma-separated list of every panel in the last country response, rebuilt on each call of
     * handleCountryResponse.
     */
    var alternatePanels: String? = null
    /**
     * Only read inside log messages; no code here assigns it.
     */
    var loginName: String? = null
    private val _errorMessage = MutableLiveData<String>()
    /**
     * Filled by handleLoginError when a failure carries a non-empty message.
     */
    val errorMessage: LiveData<String> get() = _errorMessage

    init {
        // Runs once per ViewModel, with loading shown only while the system state is fetched.
        viewModelScope.launch {

            loading.value = true
            val systemResult = getSystemUseCase()
            loading.value = false

            // Any result other than Success falls back to SystemState.default(), so a failed fetch
            // still yields a definite flag.
            val systemState = if (
                systemResult is Result.Success
            ) {
                systemResult.data
            } else SystemState.default()

            jadeLoginEnabled = SystemState.isEnabled(systemState)

            // Resets the stored migration state to false every time this ViewModel is created.
            migrationStateLocalDataSource.saveMigrationState(false)
        }

    }

    /**
     * Invokes the closure only when the local panelist lookup succeeds and yields a panelist;
     * otherwise the caller never hears back.
     */
    fun getEmail(closure: (email: String) -> Unit) {
        viewModelScope.launch {
            val result = getPanelistLocalUseCase()
            // Safe casts turn a failed result or a payload of another type into null instead of
            // throwing.
            val panelistResponse = (result as? Result.Success)?.data as? PanelistResponse
            val panelist = panelistResponse?.panelist
            if (panelist != null) {
                AppConfig.instance.setEmail(panelist.emailAddress)
                closure(panelist.emailAddress.orEmpty())
            }
        }
    }


    /**
     * Returns null when the push SDK is not ready or no ndPayload is given; the sessionId!! throws
     * if AppConfig holds no session id.
     */
    fun createLoginParams(
        email: String, ndPayload: String?, userAgent: String, ipAddress: String
    ): LoginParams? {
        if (!isNativeSdkReady()) return null

        return if (ndPayload != null) {
            LoginParams().apply {
                put("ndPayload", ndPayload)
                put("sessionID", AppConfig.instance.sessionId!!)
                put("placementString", "LoginNMA")
                put("requestURL", "https://www.survey-portal.example/login")
                put("remoteIP", ipAddress)
                put("userAgent", userAgent)
                putInt("placementPage", 1)
            }
        } else null
    }

    /**
     * Throws on the !! when AppConfig has no session id.
     */
    fun logNudetectTest() {
        logging.log(
            AnalyticsEventBuilder.EventType.APP_EVENT,
            AnalyticsEventBuilder.LogEvent.TEST_NUDETECT,
            AppConfig.instance.sessionId!!
        )
    }

    fun logNuDataFailure(message: String) {
        logging.log(
            AnalyticsEventBuilder.EventType.APP_EVENT,
            AnalyticsEventBuilder.LogEvent.NUDATA_FAILED,
            message
        )
    }

    /**
     * Country lookup comes first because its result fills ipAddress and the panel fields that both
     * login paths depend on.
     */
    fun login(
        email: String,
        password: String,
        advertisingId: String,
        ck_remember_login: Boolean,
        userAgent: String,
        ndPayload: String?
    ) {
        viewModelScope.launch {
            AppConfig.instance.setEmail(email)
            loading.value = true
            val countryByIP = drupalRepository.fetchCountryByIp()
            when (countryByIP) {
                is Result.Success -> {
                    // Must precede createLoginParams, which is handed the ipAddress property this
                    // call has just written.
                    handleCountryResponse(countryByIP.data)
                    val loginParams = createLoginParams(email, ndPayload, userAgent, ipAddress)
                    startLoginFlow(
                        email,
                        password,
                        advertisingId,
                        ck_remember_login,
                        userAgent,
                        loginParams,
                        countryByIP
                    )
                }

                is Result.Failure -> {
                    loading.postValue(false)
                    // Only a non-null failure code is published; otherwise just the loading state
                    // changes.
                    countryByIP.code?.let {
                        _errorCode.postValue(it)
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Example: panels "en_us" (default) and "es_us" give countryPanel "en-us" and alternatePanels
     * "en-us,es-us", and AppConfig gets "en-us"; a name without "_" such as "en" becomes "en-en",
     * since substringAfter returns the whole string when the delimiter is missing. A null
     * panelList throws on the !!.
     */
    private fun handleCountryResponse(countryResult: JsonRpcResponse<GetCountryByIPResult>) {
        ipAddress = "${countryResult.data?.ip}"
        val panels = countryResult.data?.panelList!!
        // Cleared first so a repeated login does not append to the previous list.
        alternatePanels = null
        for (panel in panels) {
            // If several panels are marked default the last one wins; if none is, countryPanel
            // keeps whatever an earlier call left.
            if (panel.isDefault == true) {
                countryPanel =
                    "${panel.name!!.substringBefore("_")}-${panel.name!!.substringAfter("_")}"
            }
            alternatePanels =
                listOfNotNull(alternatePanels, "${panel.name!!.substringBefore("_")}-${panel.name!!.substringAfter("_")}").joinToString(",")
        }

        // Only the first alternate panel is stored, lowercased with the device locale.
        AppConfig.instance.setAlternatePanels(alternatePanels?.substringBefore(",")?.lowercase(Locale.getDefault()))
        AppConfig.instance
            .setLocale("${LoadingOverlay.language()}-${countryResult.data?.country?.countryCode}")
        AppConfig.instance.setLanguage(countryPanel)
        logging.log(
            AnalyticsEventBuilder.EventType.APP_EVENT,
            AnalyticsEventBuilder.LogEvent.USER_COUNTRY,
            "Country: ${countryResult.data?.country?.countryCode} IP: ${countryResult.data?.ip} |CountryAlternatePanels: ${AppConfig.instance.alternatePanels} |DeviceLanguage: ${LoadingOverlay.language()}"
        )
    }

    /**
     * Jade is used only when the system flag is on and the migration check returns Success with
     * data exactly true; failures and nulls fall back to legacy.
     */
    private suspend fun shouldUseJadeLogin(email: String): Boolean {
        if (!jadeLoginEnabled) return false

        val migrationResult = checkJadeUserMigrationUseCase(CheckJadeUserMigrationRequest.ByEmail(email))

        return (migrationResult as? Result.Success)?.data == true
    }

    private suspend fun startLoginFlow(
        email: String,
        password: String,
        advertisingId: String,
        ck_remember_login: Boolean,
        userAgent: String,
        loginParams: LoginParams?,
        countryByIP: Result.Success<JsonRpcResponse<GetCountryByIPResult>>
    ) {
        // Either path is awaited, so this suspends until the chosen login is finished.
        if (shouldUseJadeLogin(email)) {
            jadeLoginFlow(email, password, countryByIP)
        } else {
            legacyLoginFlow(
                email, password, advertisingId, ck_remember_login, userAgent, loginParams
            )
        }
    }

    /**
     * On success the language is rebuilt from the device language and IP country, and the locale
     * is cleared; no token or panelist data is stored on this path.
     */
    private suspend fun jadeLoginFlow(
        email: String,
        password: String,
        countryByIP: Result.Success<JsonRpcResponse<GetCountryByIPResult>>
    ) {
        when (val response = jadeLoginUseCase(JadeLoginRequest(email, password))) {
            is Result.Success -> {
                AppConfig.instance
                    .setLanguage("${LoadingOverlay.language()}-${countryByIP.data.data?.country?.countryCode}")
                AppConfig.instance.setLocale(null)
                onLoginSuccess(email)
                _jadeLoginLive.postValue(true)
            }
            else -> {
                // Loading is hidden before the error is routed, whatever kind of failure it is.
                loading.postValue(false)
                handleLoginError(response)
            }
        }
    }

    /**
     * Sends the stored ipAddress and ipCheckIsRequired with the credentials, falling back to empty
     * strings for a missing session id or panel list.
     */
    private suspend fun legacyLoginFlow(
        email: String,
        password: String,
        advertisingId: String,
        ck_remember_login: Boolean,
        userAgent: String,
        loginParams: LoginParams?
    ) {
        val loginResponse = onePRepository.loginWithParams(
            username = email,
            password = password,
            ipAddress = ipAddress,
            advertisingId = advertisingId,
            ipCheckRequired = ipCheckIsRequired,
            sessionId = AppConfig.instance.sessionId ?: "",
            alternatePanels = AppConfig.instance.alternatePanels ?: "",
            rememberLogin = ck_remember_login,
            userAgent = userAgent,
            loqateParams = loginParams
        )

        when (loginResponse) {
            is Result.ServerError -> {
                loading.postValue(false)
               val error = loginResponse.error

                // The status field is converted to an Int before the 403 check.
                if (error.status.toInt() == 403) {
                    _isForbidden.postValue(true)
                }

                if (error.code == LoginMapper.ErrorCode.CAPTCHA_REQUIRED.value || error.code == LoginMapper.ErrorCode.CAPTCHA_FAILED.value) {
                    error.message?.let { _captchaUrl.postValue(it) }
                } else _captchaCompleted.postValue(true)

                // A code the mapper returns null for is dropped without posting anything.
                loginMapper.map(error.code)?.let { _errorCode.postValue(it) }
            }

            is Result.Success -> {
                _captchaCompleted.postValue(true)
                // Throws if a successful response carries no data.
                val loginResult = loginResponse.data.data!!
                val acceptLang = loginResult.panelist.panelistDetails?.acceptLang
                // Awaited before the psReason check, so config fetching and saving finish before
                // the result is published.
                updateFullIpCheckEnabled(acceptLang)

                registerPushNotification(loginResult.panelist)

                // A panelist with psReason 105 only gets the error code, not the login result
                if (loginResult.panelist.panelistDetails?.psReason.toString() == "105") {
                    // psReason is compared as text, so a null reason reads "null" and never
                    // matches; a 105 gets the error code and loading hidden, but no token or
                    // loginResult.
                    loading.postValue(false)
                    _errorCode.postValue(105)

                    logPsReason105Login(loginResult.panelist)
                } else {
                    // Panelist details are stored before the token and language so observers of
                    // loginResult find them already set.
                    onPanelistLoggedIn(loginResult.panelist)
                    AppConfig.instance.token = loginResult.token
                    AppConfig.instance
                        .setLanguage(loginResult.panelist.panelistDetails?.acceptLang)
                    _loginResult.postValue(loginResult)
                }
            }

            else -> {
                loading.postValue(false)
                // Only Failure is routed to handleLoginError; other non-success results just hide
                // loading.
                if (loginResponse is Result.Failure) handleLoginError(loginResponse)
            }
        }
    }

    /**
     * Picks one outcome, in order: a non-empty message, then the no-internet flag, then
     * ERR_UNKNOWN; non-Failure results are ignored.
     */
    private fun handleLoginError(result: Result<Unit>) {
        val response = result as? Result.Failure ?: return
        if (response.message != null && response.message.isNotEmpty()) {
            _errorMessage.postValue(response.message)
        } else if (response.code == DialogHelper.ErrorCode.ERR_NO_INTERNET.value) {
            noInternet.postValue(true)
        } else {
            _errorCode.postValue(DialogHelper.ErrorCode.ERR_UNKNOWN.value)
        }
    }


    /**
     * Called only from the Jade flow; it records a sign-in event and logs the email.
     */
    private fun onLoginSuccess(email: String) {
        AnalyticsTracker.track(
            AnalyticsTracker.Action.SIGN_IN
        )
        logging.log(
            AnalyticsEventBuilder.EventType.APP_EVENT,
            AnalyticsEventBuilder.LogEvent.JADE_LOGIN,
            "$email logged in successfully"
        )
    }


    fun isNativeSdkReady(): Boolean = PushMessaging.isReady()

    /**
     * Copies the name, email and panelist id into AppConfig, the crash reporter and analytics, and
     * logs the psReason for every panelist.
     */
    fun onPanelistLoggedIn(panelist: Panelist) {
        Analytics.log(0, "__Scenario : __panelist is ${loginName} psReason = ${panelist.panelistDetails?.psReason}")
        logPsReason105Login(panelist)
        val store = AppConfig.instance
        store.setFirstName(panelist.firstName)
        store.setEmail("${panelist.emailAddress}")
        store.setPanelistId("${panelist.panelistId}")
        CrashReporter.getInstance().setUserId("${panelist.panelistId}")
        CrashReporter.getInstance().setCustomKey("email", "${panelist.panelistId}")
        // The androidId key is set only when AppConfig has a value.
        store.androidId?.let {
            CrashReporter.getInstance().setCustomKey("androidId", it)
        }
        AnalyticsTracker.track(AnalyticsTracker.Action.SIGN_IN)
        AnalyticsTracker.setUserId("${panelist.panelistId}")

    }

    fun logPsReason105Login(panelist: Panelist) {
        logging.log(
            AnalyticsEventBuilder.EventType.APP_EVENT,
            AnalyticsEventBuilder.LogEvent.JADE_PS_REASON_105,
            "panelist has just logged in with ${loginName}and psReason = ${panelist.panelistDetails?.psReason}"
        )
    }


    /**
     * Requests a push token and registers it with the account repository, then calls
     * registerPushNotifications, which requests a token again for CampaignClassic and the
     * repository.
     */
    fun registerPushNotification(panelist: Panelist) {
        PushMessaging.requestToken({ fbToken ->
            viewModelScope.launch {
                // Falls back to "0" when no androidId is stored.
                val guid = AppConfig.instance.androidId ?: "0"
                onePRepository.registerPushToken(fbToken, guid, panelist.panelistId)
            }
        }, { e ->
            val message = "$e"
            logging.log(
                AnalyticsEventBuilder.EventType.APP_EVENT,
                AnalyticsEventBuilder.LogEvent.SUS_PANELIST,
                message
            )

        })
        registerPushNotifications("${panelist.firstName}", panelist.panelistId)
    }

    /**
     * Example: countryCode "us-en" gives isolanguageCode "en" and countryCode "us"; a code without
     * "-" such as "us" puts "us" in both, and a null one gives "null" in both.
     */
    fun registerPushNotifications(name: String, panelistId: Int) {
        try {
            PushMessaging.requestToken({ fbToken ->
                val info: MutableMap<String, String> = HashMap()
                info["firstName"] = name
                val iso = "${AppConfig.instance.countryCode}".substringAfter("-").lowercase(Locale.getDefault())
                info["isolanguageCode"] = iso
                info["countryCode"] = "${AppConfig.instance.countryCode}".substringBefore("-")
                // The registration callback's result is ignored.
                CampaignClassic.registerDevice(fbToken, panelistId.toString(), info) { _: Boolean? -> }
                viewModelScope.launch {
                    val guid = AppConfig.instance.androidId ?: "0"
                    onePRepository.registerPushToken(fbToken, guid, panelistId)
                }
            }, { e ->
                val message = "$e"
                logging.log(
                    AnalyticsEventBuilder.EventType.APP_EVENT,
                    AnalyticsEventBuilder.LogEvent.SUS_PANELIST,
                    message
                )
            })
        } catch (e: Exception) {
            val message = "$e"
            logging.log(
                AnalyticsEventBuilder.EventType.APP_EVENT,
                AnalyticsEventBuilder.LogEvent.SUS_PANELIST,
                message
            )
        }
    }


    fun logAppEvent(event: AnalyticsEventBuilder.LogEvent, url: String) {
        logging.log(AnalyticsEventBuilder.EventType.APP_EVENT, event, url)
    }

    /**
     * Loading is posted before the coroutine starts, so it shows even before the request is sent.
     */
    fun resendEmail(email: String) {
        loading.postValue(true)
        viewModelScope.launch {
            val result = resendEmailUseCase(ResendEmailRequest(email))
            loading.postValue(false)
            when (result) {
                is Result.Success -> {
                    _isResendEmail.postValue(true)
                }

                is Result.Failure -> {
                    val error = result.code
                    // Only these two codes count as email-field errors; any other mapped code goes
                    // to the general error channel.
                    if (error == LoginMapper.ErrorCode.WRONG_EMAIL.value || error == LoginMapper.ErrorCode.ERR_EMAIL_ALREADY_EXISTS.value) {
                        loginMapper.map(error)?.let { _emailError.postValue(it) }
                    } else {
                        loginMapper.map(error)?.let { _errorCode.postValue(it) }
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * Uses the panelist's acceptLang, or countryPanel as text ("null" if unset), to fetch and save
     * the panel config; a non-empty config clears ipCheckIsRequired, and null config data throws
     * on the !!.
     */
    private suspend fun updateFullIpCheckEnabled(acceptLang: String?) {
        val language = acceptLang ?: "$countryPanel"
        val encodedIp = LoadingOverlay.encodeIp(language)
        val configResult = drupalRepository.fetchConfigFile(language, encodedIp)
        if (configResult is Result.Success) {
            val configFile = configResult.data
            panelConfigurationDataSource.saveConfig(configFile)
            if (configFile.data!!.isNotEmpty()) {
                ipCheckIsRequired = false
            }
        }
    }

    /**
     * Outside code can only read it; it is false until the system state fetched in init sets it.
     */
    var jadeLoginEnabled = false
        private set
}

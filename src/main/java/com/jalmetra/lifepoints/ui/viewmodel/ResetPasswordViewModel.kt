/*
 * Drives the password-reset screen. setDeepLink must come first: it stores the link that
 * resetPassword takes its token from, and it starts loading the field hints and the Jade flag.
 * resetPassword sends the new password and turns the reply into one of several LiveData events. On
 * success, resetResult carries the server's result together with the link's token, which the
 * screen can pass to loginWithToken. loginWithToken signs in, stores the session in AppConfig and
 * then publishes the access token.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import analytics.AnalyticsEventBuilder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.Result
import base.UseCaseResult
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.base.DeepLink
import config.CacheMode
import config.ConfigFileRequest
import config.GetConfigFileUseCase
import core.AppConfig
import kotlinx.coroutines.launch
import model.PasswordResetResult
import repository.DrupalRepository
import repository.OnePAccountRepository
import repository.ServerErrorCodes
import system.GetSystemUseCase
import system.SystemType
import javax.inject.Inject

/** Sets a new password with the token of a reset link, then signs in with a Jade link's token. */
class ResetPasswordViewModel @Inject constructor(
    private val onePRepository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository,
    private val getSystemUseCase: GetSystemUseCase,
    private val getConfigFileUseCase: GetConfigFileUseCase,
    private val logging: AnalyticsEventBuilder
) : BaseViewModel() {
    /** The field labels from the panel's config; null fields fall back to the app's own strings. */
    data class Hints(
        val newPasswordHint: String?,
        val confirmPasswordHint: String?,
        val newPasswordFocusHint: String?,
        val confirmPasswordFocusHint: String?
    )

    /**
     * Null until setDeepLink is called; resetPassword does nothing while it is null.
     */
    private var deepLink: DeepLink? = null
    /**
     * Reset to the link's own flag by each setDeepLink; after that it can only turn on, when the
     * system check reports Jade.
     */
    private var jade = false
    private val alertMessage = MutableLiveData<String>()
    private val deepLinkSuccess = MutableLiveData<Boolean>()
    private val hints = MutableLiveData<Hints?>()
    private val token = MutableLiveData<String>()
    private val resetResult = MutableLiveData<PasswordResetResult>()
    private val errorCode = MutableLiveData<Int?>()
    private val somethingWentWrong = MutableLiveData<Boolean>()
    private val errorEvent = MutableLiveData<Boolean>()
    private val warningEvent = MutableLiveData<Boolean>()
    private val captchaToken = MutableLiveData<String>()
    private val captchaCompleted = MutableLiveData<Boolean>()

    fun getAlertMessage(): LiveData<String> = alertMessage
    fun getDeepLinkSuccess(): LiveData<Boolean> = deepLinkSuccess
    fun getHints(): LiveData<Hints?> = hints
    fun getToken(): LiveData<String> = token
    fun getResetResult(): LiveData<PasswordResetResult> = resetResult
    fun getErrorCode(): LiveData<Int?> = errorCode
    fun getSomethingWentWrong(): LiveData<Boolean> = somethingWentWrong
    fun getErrorEvent(): LiveData<Boolean> = errorEvent
    fun getWarningEvent(): LiveData<Boolean> = warningEvent
    /**
     * loading is BaseViewModel's LiveData, shared by both network calls here.
     */
    fun getLoading(): LiveData<Boolean> = loading
    fun getCaptchaToken(): LiveData<String> = captchaToken
    fun getCaptchaCompleted(): LiveData<Boolean> = captchaCompleted

    /**
     * Reads the flag as it stands: until setDeepLink's coroutine has finished, only the link's own
     * flag counts.
     */
    fun isJade(): Boolean = jade

    fun setDeepLink(deepLink: DeepLink) {
        this.deepLink = deepLink
        jade = deepLink.isJade
        viewModelScope.launch {
            (getSystemUseCase() as? Result.Success)?.data?.let { jade = jade || SystemType.isJade(it.system, it.enabled) }
            // FORCE_CASH uses the config kept on the device when there is one, so the hints often
            // need no network call.
            val attributes = (getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH)) as? UseCaseResult.Success)
                ?.data?.config?.data?.firstOrNull()?.attributes
            // No config or no attributes gives null hints, so the screen keeps the app's strings.
            // The focus hints reuse the same two labels, so a new_password_label of "New password"
            // fills both new-password hints.
            hints.value = attributes?.let {
                Hints(it.new_password_label, it.confirm_new_password_label, it.new_password_label, it.confirm_new_password_label)
            }
        }
    }

    /** Logs the NuData session this screen starts. */
    fun prepareNuData() = logging.log(
        AnalyticsEventBuilder.EventType.APP_EVENT, AnalyticsEventBuilder.LogEvent.TEST_NUDETECT, AppConfig.instance.sessionId
    )

    /**
     * Logs a NuData failure with the given message under the same app-event type.
     */
    fun logError(message: String) =
        logging.log(AnalyticsEventBuilder.EventType.APP_EVENT, AnalyticsEventBuilder.LogEvent.NUDATA_FAILED, message)

    fun resetPassword(newPassword: String, cameraGranted: Boolean, sessionId: String, payload: String?) {
        val link = deepLink ?: return
        // A link's own reset token wins; without one, the general token is used for the reset too.
        val resetToken = link.resetPasswordToken ?: link.token
        // Set before the launch so the spinner shows at once.
        loading.value = true
        viewModelScope.launch {
            val result = onePRepository.resetPassword(resetToken, newPassword, payload)
            loading.value = false
            // Exactly one event fires per reply. NetworkFailure raises errorEvent, and every other
            // failure or result kind raises somethingWentWrong.
            when (result) {
                is Result.Success -> {
                    captchaCompleted.value = true
                    // Pairs the server's result with the link's token, which loginWithToken can
                    // later use to sign in.
                    resetResult.value = PasswordResetResult(result.data, link.token)
                }
                is Result.ServerError -> when (result.error.code) {
                    ServerErrorCodes.CAPTCHA_REQUIRED -> {
                        errorCode.value = R.string.error_captcha_required
                        // On this code, the error's message field is taken as the captcha token
                        // when it is present.
                        result.error.message?.let { captchaToken.value = it }
                    }
                    // Maintenance raises the warning event, and any server code not listed here is
                    // passed on to errorCode as the server's own code.
                    ServerErrorCodes.MAINTENANCE -> warningEvent.value = true
                    // An invalid token shows the server's message, or an empty string if the
                    // server sent none.
                    ServerErrorCodes.INVALID_TOKEN -> alertMessage.value = result.error.message ?: ""
                    else -> errorCode.value = result.error.code
                }
                is Result.Failure -> if (result.value == failure.NetworkFailure) errorEvent.value = true else somethingWentWrong.value = true
                else -> somethingWentWrong.value = true
            }
        }
    }

    /** Signs in with a Jade link's token; the session is kept before [getToken] reports it. */
    fun loginWithToken(loginToken: String) {
        loading.value = true
        viewModelScope.launch {
            // The IP comes from a country lookup; if that lookup yields none, an empty string is
            // sent.
            val ip = drupalRepository.getCountryByIp().data?.data?.ip ?: ""
            val result = onePRepository.tokenLogin(ip, loginToken, true, AppConfig.instance.userAgent ?: "")
            loading.value = false
            val login = result.data?.data
            // An error or a missing payload both end as somethingWentWrong, with nothing stored.
            if (result.error != null || login == null) {
                somethingWentWrong.value = true
            } else {
                AppConfig.instance.token = login.token
                AppConfig.instance.lsId = login.lsId
                AppConfig.instance.setPanelist(login.panelist)
                AppConfig.instance.setLanguage(login.panelist.panelistDetails?.acceptLang)
                // The whole login token object is kept in AppConfig, while only its accessToken is
                // published to the screen.
                token.value = login.token.accessToken
            }
        }
    }
}

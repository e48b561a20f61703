/*
 * Runs the social login screen by turning config loading, social sign-in and confirmation-email
 * resends into one stream of SocialLoginState values that the UI observes through state.
 * getConfigFile feeds handleConfigResponse, which stores the parsed config and reports Loaded,
 * Hidden or Dismissed. processSocialLogin and resendEmail call their use cases on viewModelScope
 * and pass each outcome to handleSocialLoginEvent, handleSocialLoginResult or handleErrorCode. All
 * of these write to the same holder, so the last write wins.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import authusecases.ResendEmailUseCase
import authusecases.SocialLoginUseCase
import authmodels.ResendEmailRequest
import authmodels.SocialLoginEvent
import authmodels.SocialLoginRequest
import authmodels.SocialLoginResult
import base.BaseViewModel
import base.Result
import base.UseCaseResult
import config.CacheMode
import config.ConfigFileRequest
import config.ConfigFileResponse
import config.GetConfigFileUseCase
import errorcodes.ErrorCodes
import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginUser
import resendemail.ResendEmailResult
import socialconfig.SocialLoginConfig
import configmapper.SocialLoginConfigMapper
import kotlinx.coroutines.launch
import loginstate.SocialLoginState
import dialog.DialogHelper

class SocialLoginViewModel @javax.inject.Inject constructor(
    private val getConfigFileUseCase: GetConfigFileUseCase,
    private val resendEmailUseCase: ResendEmailUseCase,
    private val socialLoginUseCase: SocialLoginUseCase,
    private val socialLoginConfigMapper: SocialLoginConfigMapper
) : BaseViewModel() {

    /**
     * The holder is created on first access. Its type is nullable so that the Failure branch below
     * can emit null as a reset.
     */
    private val stateHolder by lazy { MutableLiveData<SocialLoginState?>() }
    private val mutableState get() = stateHolder
    /**
     * Observers get a read-only view of the same holder that every handler writes to.
     */
    val state: LiveData<SocialLoginState?> get() = mutableState

    /**
     * These two fields are set only by a successful config response. A later failed response
     * leaves them unchanged, so they keep any earlier successful value.
     */
    var configResponse: ConfigFileResponse? = null
    var socialLoginConfig: SocialLoginConfig? = null

    /**
     * Only Finished and NewUser change the state. NewUser passes the user and the user's own
     * provider on to SignUpRequired, and any other Flow value is ignored.
     */
    fun handleSocialLoginEvent(event: SocialLoginEvent.Flow, user: SocialLoginUser) {
        when (event) {
            SocialLoginEvent.Flow.Finished -> {
                mutableState.value = SocialLoginState.Finished
            }

            SocialLoginEvent.Flow.NewUser -> {
                mutableState.value = SocialLoginState.SignUpRequired(user, user.provider)
            }

            else -> Unit
        }
    }

    fun handleSocialLoginResult(result: SocialLoginResult, user: SocialLoginUser) {
        when (result) {
            is SocialLoginResult.Success -> {
                // Reason code 105 is reported as Error.MembershipUnavailable
                if (result.response.panelistDetails?.psReason == 105) {
                    // A null panelistDetails makes the comparison false, so that case ends in
                    // Finished.
                    mutableState.value = SocialLoginState.Error.MembershipUnavailable
                } else {
                    mutableState.value = SocialLoginState.Finished
                }
            }

            SocialLoginResult.Failure -> {
                // setValue applies at once and the posted LoginFailed arrives on a later main-thread
                // pass, so observers get null first and the last value held is LoginFailed.
                mutableState.postValue(SocialLoginState.Error.LoginFailed)
                mutableState.value = null
            }

            else -> Unit
        }
    }

    fun handleConfigResponse(configResponse: UseCaseResult<ConfigFileResponse>) {
        // Any result other than Success, error or failure alike, is reported as Error.Dismissed.
        if (configResponse !is UseCaseResult.Success) {
            mutableState.value = SocialLoginState.Error.Dismissed
        } else {
            val configJson = configResponse.data.config
            val config = socialLoginConfigMapper.map(configJson)

            this.configResponse = configResponse.data
            this.socialLoginConfig = config

            // Both a true enabled flag and at least one provider are needed. An enabled config
            // with an empty provider list still gives Hidden.
            val nextState = if (config.enabled && config.providers.isNotEmpty()) {
                SocialLoginState.Loaded(config = config)
            } else {
                SocialLoginState.Hidden
            }

            mutableState.value = nextState
        }
    }

    /**
     * Idle is set first so every branch starts from a known state. For Social, the state stays
     * Idle until the login coroutine finishes and writes its own result.
     */
    fun handleResendEmailResult(result: ResendEmailResult) {
        mutableState.value = SocialLoginState.Idle

        when (result) {
            is ResendEmailResult.Social -> processSocialLogin(result.user)
            ResendEmailResult.Sent -> mutableState.value = SocialLoginState.Information
            ResendEmailResult.Failed -> mutableState.value = SocialLoginState.Error.LoginFailed
        }
    }

    fun resendEmail(email: String) {
        // No hide step follows. Each handled outcome replaces Loading.Show, but the else branch
        // leaves it in place.
        mutableState.value = SocialLoginState.Loading.Show

        viewModelScope.launch {
            // The user is never passed here. A RESEND_EMAIL code therefore matches its branch, but
            // the null user means no state is set.
            when (val result = resendEmailUseCase.execute(ResendEmailRequest(email))) {
                is Result.Error -> handleErrorCode(error = result.error.code, email = email)
                is Result.Failure -> handleErrorCode(result.code, email = email)
                is Result.Success -> mutableState.value = SocialLoginState.Information
                else -> Unit
            }
        }
    }

    /**
     * The checks run top to bottom and the first match wins. A non-empty message beats any code,
     * so a Failure with a WRONG_EMAIL code and a message gives Alert. A RESEND_EMAIL code changes
     * the state only when a user is given, and any code not listed gives SomethingWentWrong.
     */
    fun handleErrorCode(
        error: Int? = null,
        user: SocialLoginUser? = null,
        email: String? = null,
        message: String? = null
    ) {
        when {
            !message.isNullOrEmpty() -> mutableState.value = SocialLoginState.Error.Alert(message)

            error == ErrorCodes.EmailErrorCode.RESEND_EMAIL.value ->
                if (user != null) mutableState.value = SocialLoginState.ResendEmail

            // A null email becomes an empty string through orEmpty. The Error path of
            // processSocialLogin passes no email, so WrongEmail gets that empty value there.
            error == ErrorCodes.EmailErrorCode.WRONG_EMAIL.value ->
                mutableState.value = SocialLoginState.Error.WrongEmail(email.orEmpty())

            error == ErrorCodes.EmailErrorCode.INVALID_SOCIAL_EMAIL.value ->
                mutableState.value = SocialLoginState.Error.LoginFailed

            error == ErrorCodes.EmailErrorCode.ERR_EMAIL_ALREADY_EXISTS.value ->
                mutableState.value = SocialLoginState.Error.EmailAlreadyExists(email = email.orEmpty())

            error == DialogHelper.ErrorCode.ERR_NO_INTERNET.value ->
                mutableState.value = SocialLoginState.Error.Notice

            else -> mutableState.value = SocialLoginState.Error.SomethingWentWrong
        }
    }

    fun processSocialLogin(user: SocialLoginUser) {
        viewModelScope.launch {
            // Error passes only the code and the user. Failure also passes the email and the
            // message, and a non-empty message turns the outcome into Alert.
            when (val result = socialLoginUseCase.execute(SocialLoginRequest(user))) {
                is Result.Error -> handleErrorCode(result.error.code, user)

                is Result.Failure ->
                    handleErrorCode(result.code, user, user.email, result.message)

                is Result.Success -> {
                    // A successful payload is either a flow event or a wrapped login result. Both
                    // are handed on with the same user, and any other payload leaves the state
                    // unchanged.
                    when (val data = result.data) {
                        is SocialLoginEvent.Flow -> handleSocialLoginEvent(data, user)
                        is SocialLoginEvent.Result -> handleSocialLoginResult(data.result, user)
                        else -> Unit
                    }
                }

                else -> Unit
            }
        }
    }

    fun getConfigFile() {
        viewModelScope.launch {
            // No explicit Hide follows. handleConfigResponse always replaces this with Dismissed,
            // Loaded or Hidden.
            mutableState.value = SocialLoginState.Loading.Show
            // The request asks for the cached config to be refreshed when needed. The coroutine
            // suspends on execute, with Loading.Show showing, until a result comes back.
            val request = ConfigFileRequest(CacheMode.REFRESH_IF_NEEDED)
            val result = getConfigFileUseCase.execute(request)
            handleConfigResponse(result)
        }
    }
}

/*
 * Runs one sign-up step in order: it sends the panelist's answer about why they joined, logs in
 * with a token, saves the returned user info and registers for notifications. Progress goes out
 * through LiveData as Loading, Error or Success. sendWhyJoin runs every step inside one coroutine,
 * and a failure at the send, login or config step sets an error state and ends the chain before
 * Success. The UserSession from login feeds both saveUserInfo and registerNotificationToken, and
 * setErrorState turns a numeric code into a no-internet or generic error.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.viewmodel

import ak.RegisterNotificationTokenUseCase
import ak.SaveUserInfoUseCase
import ak.SendWhyJoinUseCase
import ak.TokenLoginUseCase
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bk.RegisterNotificationTokenParams
import bk.SaveUserInfoParams
import bk.SendWhyJoinParams
import bk.TokenLoginParams
import bk.UserSession
import bl.WhyJoinState
import base.Result
import base.UseCaseResult
import config.CacheMode
import config.ConfigFileRequest
import config.ConfigFileResponse
import config.GetConfigFileUseCase
import com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui.WhyJoinParams
import kotlinx.coroutines.launch
import dialog.DialogHelper

class SendWhyJoinViewModel @javax.inject.Inject constructor(
    private val sendWhyJoinUseCase: SendWhyJoinUseCase,
    private val tokenLoginUseCase: TokenLoginUseCase,
    private val saveUserInfoUseCase: SaveUserInfoUseCase,
    private val getConfigFileUseCase: GetConfigFileUseCase,
    private val registerNotificationTokenUseCase: RegisterNotificationTokenUseCase
) : ViewModel() {

    /**
     * Written through value from viewModelScope coroutines, which run on the main dispatcher. The
     * UI observes only the read-only state below.
     */
    private val mutableState = MutableLiveData<WhyJoinState>()
    val state: LiveData<WhyJoinState> = mutableState


    fun sendWhyJoin(whyJoinAnswer: String, params: WhyJoinParams) {
        viewModelScope.launch {
            mutableState.value = WhyJoinState.Loading
            // Only ApiError and ErrorCodeResult stop the flow here. Success and any other outcome
            // fall through to login.
            when (val sendResult = sendWhyJoinUseCase.execute(
                SendWhyJoinParams(params.panelistId, whyJoinAnswer)
            )
            ) {
                is Result.Success -> Unit
                is Result.ApiError -> {
                    setErrorState(sendResult.failure.code)
                    return@launch
                }

                is Result.ErrorCodeResult -> {
                    setErrorState(sendResult.code)
                    return@launch
                }

                else -> Unit
            }

            // A null ipAddress is sent as an empty string.
            val loginResult = tokenLoginUseCase.execute(
                TokenLoginParams(
                    params.token,
                    params.ipAddress.orEmpty()
                )
            )
            // Unlike the send step, an unrecognised login outcome also ends in a generic error,
            // because the steps below need the session that only Success carries.
            when (loginResult) {
                is Result.Success -> Unit
                is Result.ApiError -> {
                    setErrorState(loginResult.failure.code)
                    return@launch
                }

                is Result.ErrorCodeResult -> {
                    setErrorState(loginResult.code)
                    return@launch
                }

                else -> {
                    setErrorState(null)
                    return@launch
                }
            }

            // loginResult is smart-cast to Success here because every other branch returned.
            val response = loginResult.data

            // Each step is suspended on in turn, so saving finishes before registration starts. A
            // config that fails to load has set the error state and ends the flow.
            if (!saveUserInfo(response, params.countryCode)) return@launch

            registerNotificationToken(response, params.defaultLocale, params.countryCode)

            mutableState.value = WhyJoinState.Success
        }
    }

    /**
     * Only the no-internet code gets its own state. Null or any other code, such as a server error
     * code, becomes Generic.
     */
    private fun setErrorState(code: Int?) {
        mutableState.value = when (code) {
            DialogHelper.ErrorCode.ERR_NO_INTERNET.value -> {
                WhyJoinState.Error.NoInternet
            }
            else ->
                WhyJoinState.Error.Generic
        }
    }

    private suspend fun registerNotificationToken(
        response: UserSession,
        defaultLocale: String,
        countryCode: String?
    ) {
        // A missing first name is sent as an empty user name.
        val firstName = response.user.firstName ?: ""

        // The registration result is not checked, so it cannot keep the flow from reaching
        // Success.
        registerNotificationTokenUseCase.execute(
            RegisterNotificationTokenParams(
                panelistId = response.user.panelistId,
                userName = firstName,
                locale = defaultLocale,
                countryCode = countryCode
            )
        )
    }

    /**
     * Returns false only when the config cannot be loaded. The save call's own result is never
     * inspected, so a failed save still returns true.
     */
    private suspend fun saveUserInfo(response: UserSession, countryCode: String?): Boolean {
        val configResult = getConfigFileUseCase.execute(
            ConfigFileRequest(CacheMode.FORCE_CASH)
        )
        // An ErrorResult sets the error state and returns false, so the caller stops short of Success.
        when (configResult) {
            is UseCaseResult.Success<ConfigFileResponse> -> {
                // The version is read through nullable links, so a config without them saves a
                // null configVersion.
                val config = configResult.data
                saveUserInfoUseCase.execute(
                    SaveUserInfoParams(
                        user = response.user,
                        token = response.token,
                        countryCode = countryCode,
                        ipAddress = response.ipAddress,
                        configVersion = config.config?.jsonapi?.version
                    )
                )
            }

            is UseCaseResult.ErrorResult -> {
                setErrorState(null)
                return false
            }
        }
        return true
    }
}

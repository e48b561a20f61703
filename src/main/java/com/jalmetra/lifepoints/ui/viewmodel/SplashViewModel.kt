/*
 * Backs the splash screen. It clears the social-login flag when no JSON token is held. It also
 * loads the system settings to decide isConfigValid, using the defaults when the call fails.
 * getConfigFile returns its Job, so a caller can wait for it before reading isConfigValid.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.UseCaseResult
import system.GetSystemUseCase
import dh.SystemSettings
import dh.SystemSettingsResponse
import ei.SetPanelistLoggedInSociallyUseCase
import kotlinx.coroutines.launch
import core.AppConfig

class SplashViewModel @javax.inject.Inject constructor(
    private val getSystemUseCase: GetSystemUseCase,
    private val setPanelistLoggedInSociallyUseCase: SetPanelistLoggedInSociallyUseCase,
) : BaseViewModel() {

    private var configValid: Boolean = false

    val isConfigValid: Boolean
        get() = configValid

    /**
     * Writes false only when the token is null. A present token leaves the stored flag as it was.
     */
    fun checkSocialLoginState() {
        viewModelScope.launch {
            val token = AppConfig.instance.jsonToken
            if (token == null) setPanelistLoggedInSociallyUseCase(false)
        }
    }

    /**
     * The expression body makes this return the launched Job.
     */
    fun getConfigFile() =
        viewModelScope.launch {

            loading.value = true
            val result = getSystemUseCase.execute()
            loading.value = false


            val systemSettings: SystemSettings
            val loggedIn: Boolean
            // A failed or non-Success result is treated as default settings with loggedIn false.
            if (result is UseCaseResult.Success<*>) {
                val systemSettingsResponse = result.data as SystemSettingsResponse
                systemSettings = systemSettingsResponse.settings
                loggedIn = systemSettingsResponse.loggedIn
            } else {
                systemSettings = SystemSettings.default()
                loggedIn = false
            }

            configValid = SystemSettings.isValid(systemSettings)
        }
}

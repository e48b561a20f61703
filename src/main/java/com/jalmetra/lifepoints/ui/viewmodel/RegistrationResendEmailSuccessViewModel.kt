/*
 * Fetches the system config on a coroutine, with loading raised around the call, then stores
 * whether e-mail resend is enabled.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.UseCaseResult
import cg.fetchConfigFile
import dh.ConfigState
import system.GetSystemUseCase
import kotlinx.coroutines.launch

/**
 * Fetches the system config and resolves whether resending the e-mail is enabled.
 */

class RegistrationResendEmailSuccessViewModel @javax.inject.Inject constructor(
    private val getSystemUseCase: GetSystemUseCase
) : BaseViewModel() {

    /**
     * Stays false until getConfigFile's coroutine completes, so any read before then sees false.
     */
    private var emailResendEnabled: Boolean = false

    fun getConfigFile() {
        viewModelScope.launch {
            loading.value = true
            val resource = getSystemUseCase.fetchConfigFile()
            loading.value = false

            // Any result other than Success falls back to the default config, with enabled set to
            // false.
            val (config, enabled) = when (resource) {
                is UseCaseResult.Success -> resource.data.run { config to enabled }
                else -> ConfigState.default() to false // Default
            }
            emailResendEnabled = ConfigState.resolve(config, enabled)
        }
    }
}

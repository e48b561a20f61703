/*
 * Loads the profile page's data and publishes every step as a ProfileViewState through one
 * LiveData. getPageInfo runs three suspend steps in order inside one coroutine: system status,
 * email-layout visibility, then the panelist profile. Each step overwrites the state, so an
 * observer that is inactive at the time receives only the latest value. unSubscribePanelist posts
 * Loading and then maps the use case result to an unsubscribed, failed or error state. email holds
 * the address found by the last profile load for callers to read.
 */
package com.jalmetra.lifepoints.features.profile.view.presentation.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.UseCaseResult
import system.GetSystemUseCase
import system.LifepointsSystem
import ei.GetPanelistLoggedInSociallyUseCase
import gg.NetworkError
import kotlinx.coroutines.launch
import mi.GetProfileFileUseCase
import ni.UnsubscribePanelistUseCase
import ni.UnsubscribeResponse
import state.ProfileViewState

class ProfileViewModel @javax.inject.Inject constructor(
    private val getProfileFileUseCase: GetProfileFileUseCase,
    private val getSystemUseCase: GetSystemUseCase,
    private val unsubscribePanelistUseCase: UnsubscribePanelistUseCase,
    private val getPanelistLoggedInSociallyUseCase: GetPanelistLoggedInSociallyUseCase,
) : BaseViewModel() {

    private val mutableState = MutableLiveData<ProfileViewState>()
    val state: LiveData<ProfileViewState> = mutableState
    /**
     * Starts as an empty string and becomes null when a loaded profile is null or has no email;
     * only getPanelist assigns it.
     */
    var email: String? = ""
        private set
    private var lifepointsSystemEnabled = false

    fun getPageInfo() {
        viewModelScope.launch {
            getLifepointsSystem()
            showEmailLayout()
            getPanelist()
        }
    }

    private suspend fun showEmailLayout() {
        val hasLoggedInSocially = when (val result = getPanelistLoggedInSociallyUseCase.execute()) {
            is UseCaseResult.Success -> result.data
            else -> false
        }
        // The email layout is shown only when the panelist has not logged in socially, so a failed
        // lookup counts as not social and the layout shows.
        mutableState.value = ProfileViewState.EmailLayout(!hasLoggedInSocially)
    }

    private suspend fun getLifepointsSystem() {
        // Falls back to the default system when the lookup fails.
        val (systemString, systemEnabled) = when (val result = getSystemUseCase.execute()) {
            is UseCaseResult.Success -> result.data.system to result.data.enabled
            else -> LifepointsSystem.default() to false
        }
        lifepointsSystemEnabled = LifepointsSystem.isEnabled(systemString, systemEnabled)
        // The state carries the negation: it is true when the system is not enabled.
        mutableState.value = ProfileViewState.SystemEnabled(!lifepointsSystemEnabled)
    }

    private suspend fun getPanelist() {
        // Loading is posted after the two earlier states, so it replaces them as the current value
        // until the profile result arrives.
        mutableState.value = ProfileViewState.Loading

        when (val result = getProfileFileUseCase.execute()) {
            is UseCaseResult.Success -> {
                val file = result.data.file

                // When a file is present, its email wins and the profile in the same result is
                // ignored.
                if (file != null) {
                    email = file.email
                    mutableState.value = ProfileViewState.Email(email!!)
                } else {
                    val profile = result.data.profile
                    email = profile?.email
                    // A null profile is passed on as is, and email becomes null with it.
                    mutableState.value = ProfileViewState.ProfileLoaded(profile = profile)
                }
            }
            else -> mutableState.value = ProfileViewState.Error.Default
        }
    }

    fun unSubscribePanelist() {
        viewModelScope.launch {
            mutableState.value = ProfileViewState.Loading

            when (val result = unsubscribePanelistUseCase.execute()) {
                is UseCaseResult.Success -> {
                    val unsubscribeResponse = result.data

                    // A success without a message is treated as UnsubscribeFailed, not as
                    // unsubscribed.
                    unsubscribeResponse.message?.also { message ->
                        mutableState.value = ProfileViewState.Unsubscribed(message)
                    } ?: run {
                        mutableState.value = ProfileViewState.UnsubscribeFailed
                    }
                }

                else -> {
                    mutableState.value = result.toUnsubscribeState()
                }
            }
        }
    }

    private fun UseCaseResult<UnsubscribeResponse>.toUnsubscribeState(): ProfileViewState {
        // Any non-success result that is not an ErrorResult falls back to the generic error.
        val error = this as? UseCaseResult.ErrorResult ?: return ProfileViewState.UnsubscribeError.UnsubscribeGenericError
        // Only a NetworkError maps to the network state, and every other error maps to the generic
        // one.
        return if (error.error is NetworkError) {
            ProfileViewState.UnsubscribeError.UnsubscribeNetworkError
        } else {
            ProfileViewState.UnsubscribeError.UnsubscribeGenericError
        }
    }

}

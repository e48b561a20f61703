/*
 * Refreshes the auth token of the locally stored panelist and exposes the outcome as LiveData.
 * refreshToken loads the panelist, sends its email address and the given token to the account
 * repository, and then either logs the error and posts to the inherited loading state, or posts
 * the new token result to the state that getRefreshToken exposes.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.UseCaseResult
import com.jalmetra.lifepoints.data.model.refreshToken.RefreshTokenResult
import usecase.GetPanelistLocalUseCase
import kotlinx.coroutines.launch
import repository.OnePAccountRepository
import helper.Analytics
import analytics.AnalyticsEventBuilder

class CommunityUIViewModel @javax.inject.Inject constructor(
    private val onePRepository: OnePAccountRepository,
    private val getPanelistLocalUseCase: GetPanelistLocalUseCase,
    private val logging: AnalyticsEventBuilder
) : BaseViewModel() {

    private val refreshTokenState = MutableLiveData<RefreshTokenResult>()


    // Refreshes the token for the locally stored panelist and publishes the outcome
    fun refreshToken(refreshToken: String?) {
        // A null token skips everything, including the start log.
        refreshToken?.let { token ->
            Analytics.log(0, "__Scenario : __REFRESH_TOKEN_STARTED_HELP")

            viewModelScope.launch {
                // If the local lookup fails or finds no panelist, the coroutine ends without
                // posting anything.
                val panelist =
                    (getPanelistLocalUseCase
                        .execute() as? UseCaseResult.Success)
                        ?.data?.panelist ?: return@launch

                onePRepository.refreshToken(
                    panelist.emailAddress!!,
                    token
                ).let { result ->
                    if (result.error != null) {
                        Analytics.log(0, "__Scenario : __REFRESH_TOKEN_FAILED_ON_REFRESH${result.error.message}${result.error}${result.error.cause}")
                        logging
                            .log(
                                AnalyticsEventBuilder.EventType.API_ERROR,
                                AnalyticsEventBuilder.LogEvent.REFRESH_TOKEN, result.error
                            )
                        // On failure only loading gets true; refreshTokenState keeps its old
                        // value, so observers see nothing new.
                        loading.postValue(true)
                    } else {
                        Analytics.log(0, "__Scenario : __REFRESH_TOKEN_SUCCEEDED_ON_REFRESH")
                        // A null payload posts null.
                        refreshTokenState.postValue(result.data?.data)
                    }
                }
            }
        }
    }

    /**
     * Exposes the state read-only; only successful refreshes post to it.
     */
    fun getRefreshToken(): LiveData<RefreshTokenResult> {
        return refreshTokenState
    }
}

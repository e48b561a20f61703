/*
 * Refreshes the session token for the locally stored panelist and exposes the result as LiveData
 * through getRefreshTokenResult. refreshToken starts a coroutine that reads the local panelist and
 * calls the account repository with its email and the given token. Then it either logs the error
 * and posts true to the inherited loading LiveData, or posts the returned data.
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

class HelpCenterUIViewModel @javax.inject.Inject constructor(
    private val onePRepository: OnePAccountRepository,
    private val getPanelistLocalUseCase: GetPanelistLocalUseCase,
    private val logging: AnalyticsEventBuilder
) : BaseViewModel() {
    private val refreshTokenResult: MutableLiveData<RefreshTokenResult> = MutableLiveData()

    /**
     * Nothing happens for a null token; a failed or empty local lookup also ends the coroutine
     * without posting. The panelist's email must be present, or the !! throws.
     */
    fun refreshToken(refreshToken: String?) {
        if (refreshToken != null) {
            Analytics.log(0, "__Scenario : __REFRESH_TOKEN_STARTED_HELP")
            viewModelScope.launch {
                val panelistResponse = getPanelistLocalUseCase.execute()
                (panelistResponse as? UseCaseResult.Success)?.data?.panelist?.let { panelist ->
                    onePRepository.refreshToken(
                        panelist.emailAddress!!,
                        refreshToken
                    ).let { result ->
                        result.error?.run {
                            // The error is logged twice, to the scenario log and as an API_ERROR
                            // event, before loading is set and return@launch stops the success
                            // path.
                            Analytics.log(
                                0,
                                "__Scenario : __REFRESH_TOKEN_FAILED_ON_REFRESH$message$this$cause"
                            )
                            logging.log(
                                AnalyticsEventBuilder.EventType.API_ERROR,
                                AnalyticsEventBuilder.LogEvent.REFRESH_TOKEN,
                                this
                            )
                            loading.postValue(true)
                            return@launch
                        }
                        Analytics.log(0, "__Scenario : __REFRESH_TOKEN_SUCCEEDED_ON_REFRESH")
                        // result.data?.data may be null and is then posted as null.
                        refreshTokenResult.postValue(result.data?.data)
                    }
                }
            }
        }
    }

    fun getRefreshTokenResult(): LiveData<RefreshTokenResult> = refreshTokenResult
}

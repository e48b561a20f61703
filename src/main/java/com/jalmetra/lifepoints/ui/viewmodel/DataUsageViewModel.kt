/*
 * Refreshes the session token for the locally stored panelist and builds a page address from that
 * panelist's id. refreshToken reads the local panelist and sends its email and the given token to
 * the account repository. On failure it logs and posts true to the inherited loading LiveData. On
 * success it posts the new result, which screens observe through getRefreshTokenResult.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.UseCaseResult
import com.jalmetra.lifepoints.data.model.refreshToken.RefreshTokenResult
import usecase.GetPanelistLocalUseCase
import utils.LoadingOverlay
import kotlinx.coroutines.launch
import repository.OnePAccountRepository
import helper.Analytics
import analytics.AnalyticsEventBuilder

class DataUsageViewModel @javax.inject.Inject constructor(
    private val onePRepository: OnePAccountRepository,
    private val getPanelistLocalUseCase: GetPanelistLocalUseCase,
    private val logging: AnalyticsEventBuilder
) : BaseViewModel() {
    private val refreshTokenResult: MutableLiveData<RefreshTokenResult> = MutableLiveData()

    /**
     * A null token ends the call with nothing logged or posted. If the local lookup is not a
     * Success or holds no panelist, the coroutine ends silently too. The stored panelist must have
     * an email address, or the !! throws.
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
                            // On error the failure goes to both the scenario log and an API_ERROR
                            // event, then return@launch skips the success log and post.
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
                        // A null nested payload is posted as null, so observers must accept a null
                        // value.
                        refreshTokenResult.postValue(result.data?.data)
                    }
                }
            }
        }
    }

    fun getRefreshTokenResult(): LiveData<RefreshTokenResult> = refreshTokenResult

    /**
     * closure runs only when the local panelist is found; otherwise it is never called.
     */
    fun getKCRPageUrl(closure: (String) -> Unit) {
        viewModelScope.launch {
            val panelistResponse = getPanelistLocalUseCase.execute()
            (panelistResponse as? UseCaseResult.Success)?.data?.panelist?.let { panelist ->
                closure(LoadingOverlay.buildKcrPageUrl(panelist.panelistId.toString()))
            }
        }
    }

}

/*
 * Renews an auth token for the locally stored panelist and reports the outcome through two
 * LiveData streams. refreshToken sets the base loading flag and reads the panelist from local
 * storage in a coroutine. It then calls the repository with the panelist's email and the given
 * token. A failure is logged to both analytics channels and signalled through refreshing; a
 * success posts the new token result.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import analytics.AnalyticsEventBuilder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.UseCaseResult
import com.jalmetra.lifepoints.data.model.refreshToken.RefreshTokenResult
import kotlinx.coroutines.launch
import repository.OnePAccountRepository
import usecase.GetPanelistLocalUseCase
import helper.Analytics

class WebFragmentUIViewModel @javax.inject.Inject constructor(
    private val onePRepository: OnePAccountRepository,
    private val getPanelistLocalUseCase: GetPanelistLocalUseCase,
    private val logging: AnalyticsEventBuilder,
) : BaseViewModel() {

    private val _refreshTokenResult = MutableLiveData<RefreshTokenResult>()
    val refreshTokenResult: LiveData<RefreshTokenResult> = _refreshTokenResult

    private val _refreshing = MutableLiveData<Boolean>()
    val refreshing: LiveData<Boolean> = _refreshing

    fun refreshToken(refreshToken: String?) {
        // A null token returns at once, without touching loading or starting a coroutine.
        refreshToken?.let { token ->
            loading.value = true
            viewModelScope.launch {
                val panelistResponse = getPanelistLocalUseCase.execute()
                (panelistResponse as? UseCaseResult.Success)?.data?.let { response ->
                    response.panelist?.let { panelist ->
                        val refreshTokenResult = onePRepository.refreshToken(
                            panelist.emailAddress!!,
                            token
                        )
                        if (refreshTokenResult.error != null) {
                            Analytics.log(
                                0,
                                refreshTokenResult.error.run {
                                    "__Scenario : __REFRESH_TOKEN_FAILED_ON_REFRESH${message}$this$cause"
                                }
                            )
                            logging.log(
                                eventType = AnalyticsEventBuilder.EventType.API_ERROR,
                                eventName = AnalyticsEventBuilder.LogEvent.REFRESH_TOKEN,
                                data = refreshTokenResult.error
                            )
                            // Failure is signalled only by refreshing becoming true;
                            // refreshTokenResult keeps its previous value.
                            _refreshing.postValue(true)
                        } else {
                            Analytics.log(0, "__Scenario : __REFRESH_TOKEN_SUCCEEDED_ON_REFRESH")
                            // Posts the nested data field of the response, which is null when
                            // either level is missing.
                            _refreshTokenResult.postValue(refreshTokenResult.data?.data)
                        }
                    }
                }
            }
        }
    }
}

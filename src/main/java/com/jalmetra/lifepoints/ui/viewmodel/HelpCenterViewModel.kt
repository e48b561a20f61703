/*
 * Supplies the help center address to a screen through getUrl, alongside separate loading and
 * error flags. The init block starts the first load, and reload repeats it. Without an access
 * token, a fixed address is set at once. Otherwise the local panelist's id goes to the bridge
 * repository, whose answer sets either the address or errorEvent.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.UseCaseResult
import usecase.GetPanelistLocalUseCase
import kotlinx.coroutines.launch
import repository.OnePAccountRepository
import repository.OnePBridgeRepository
import core.AppConfig
import retrofit2.HttpException

class HelpCenterViewModel @javax.inject.Inject constructor(
    private val onePAccountRepository: OnePAccountRepository,
    private val getPanelistLocalUseCase: GetPanelistLocalUseCase,
    private val onePBridgeRepository: OnePBridgeRepository
) : BaseViewModel() {

    private val helpCenterUrl: MutableLiveData<String> = MutableLiveData()
    val showLoading = MutableLiveData<Boolean>()
    val hideLoading = MutableLiveData<Boolean>()
    val errorEvent = MutableLiveData<Boolean>()

    init {
        getHelpCenterUrl()
    }

    fun getHelpCenterUrl() {
        // showLoading is set before either branch, and hideLoading is set once an answer arrives,
        // on success and error alike.
        showLoading.value = true
        if (AppConfig.instance.getAccessToken() == null) {
            // Fall back to the default help center address
            helpCenterUrl.value = "https://help.example"
            hideLoading.value = true
        } else {
            viewModelScope.launch {
                val panelistResponse = getPanelistLocalUseCase.execute()
                // toString yields a string even when the lookup fails, so getZendeskUrl is always
                // reached here.
                val panelistId =
                    (panelistResponse as? UseCaseResult.Success)?.data?.panelist?.panelistId.toString()
                onePBridgeRepository.getZendeskUrl(panelistId).let {
                    hideLoading.value = true
                    if (it.data != null) {
                        helpCenterUrl.value = it.data!!.data.url
                    } else {
                        if (it.error is HttpException) {
                            errorEvent.value = true
                        } else {
                            errorEvent.value = true
                        }
                    }
                }
            }
        }
    }

    fun getUrl(): LiveData<String> = helpCenterUrl

    fun reload() = getHelpCenterUrl()

}

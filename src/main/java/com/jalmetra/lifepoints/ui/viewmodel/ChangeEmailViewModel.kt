package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.Result
import base.UseCaseResult
import config.CacheMode
import config.ConfigFileRequest
import config.GetConfigFileUseCase
import cm.LoginMapper
import kotlinx.coroutines.launch
import repository.OnePAccountRepository
import repository.ServerErrorCodes
import analytics.AnalyticsEventBuilder
import dialog.DialogHelper.ErrorCode
import failure.NetworkFailure

class ChangeEmailViewModel(
    private val onePRepository: OnePAccountRepository,
    private val loginMapper: LoginMapper,
    private val logging: AnalyticsEventBuilder,
    private val getConfigFileUseCase: GetConfigFileUseCase
) : BaseViewModel() {

    data class ChangeEmailFieldsAttributes(
        val currentPasswordLabel: String?,
        val currentPasswordPlaceholder: String?,
        val newEmailLabel: String?,
        val newEmailPlaceholder: String?
    )

    private val fieldsStateLazy: Lazy<MutableLiveData<ChangeEmailFieldsAttributes>> = lazy {
        MutableLiveData<ChangeEmailFieldsAttributes>()
    }

    /**
     * Initialised after fieldsStateLazy and before init runs, so it exposes the same instance that
     * getFields later posts to.
     */
    val fieldsLiveData: LiveData<ChangeEmailFieldsAttributes> = getFieldsState()

    init {
        getFields()
    }

    private fun getFields() {
        viewModelScope.launch {
            getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH)).let {
                // Missing config data still publishes a value, with every field left null
                val attributes = (it as? UseCaseResult.Success)?.data?.request?.data?.get(0)?.attributes
                // postValue delivers on the main thread asynchronously; labels are uppercased
                // while placeholders keep the config text unchanged.
                getFieldsState().postValue(
                    ChangeEmailViewModel.ChangeEmailFieldsAttributes(
                        currentPasswordLabel = attributes?.current_password_label?.uppercase(),
                        currentPasswordPlaceholder = attributes?.current_password_placehold,
                        newEmailLabel = attributes?.new_email_address_label?.uppercase(),
                        newEmailPlaceholder = attributes?.new_email_add_placeholder
                    )
                )
            }
        }
    }

    /**
     * Asks the account server to move the panelist to [email]; [callback] gets null once the change is
     * requested, else the error code (a string resource): the server's code mapped by [loginMapper]
     * (a wrong password as the general failure), no connection, or unknown.
     */
    fun changeEmail(email: String, password: String, callback: (Int?) -> Unit) {
        viewModelScope.launch {
            callback(when (val result = onePRepository.changeEmail(email, password)) {
                is Result.Success -> null
                // A wrong password is the general failure that the screen shows under the password field.
                is Result.ServerError -> if (result.error.code == ServerErrorCodes.WRONG_PASSWORD) ErrorCode.ERR_GENERAL.value
                    else loginMapper.map(result.error.code) ?: ErrorCode.ERR_UNKNOWN.value
                is Result.Failure ->
                    if (result.value == NetworkFailure) ErrorCode.ERR_NO_INTERNET.value else ErrorCode.ERR_UNKNOWN.value
                else -> ErrorCode.ERR_UNKNOWN.value
            })
        }
    }

    /**
     * Always returns the one instance created by the lazy, so every caller reads and writes the
     * same LiveData.
     */
    private fun getFieldsState(): MutableLiveData<ChangeEmailFieldsAttributes> {
        return fieldsStateLazy.value
    }
}

/*
 * Asks the account repository to send a reset e-mail and reports the outcome through LiveData that
 * the screen observes. One call sets loading to true, waits for the reply and clears loading. It
 * then sets exactly one of forgotPasswordSuccess, errorCode, errorDialogEvent or generalError, so
 * the screen reacts to a single outcome per request.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import base.Result
import constants.Constants
import dialog.DialogHelper.GeneralErrorCode
import errorcodes.ErrorCodes.EmailErrorCode
import failure.NetworkFailure
import kotlinx.coroutines.launch
import repository.OnePAccountRepository
import repository.ServerErrorCodes

/** The Kodein-era forgot-password screen's view model: it asks the account server for a reset e-mail. */
class ForgetPasswordViewModel(private val repository: OnePAccountRepository) : ViewModel() {
    val forgotPasswordSuccess = MutableLiveData<Boolean>()
    /** The server's refusal as an error code (a string resource): unknown address, closed account, or general. */
    val errorCode = MutableLiveData<Int>()
    val generalError = MutableLiveData<Boolean>()
    /** No connection. */
    val errorDialogEvent = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    fun forgotPassword(email: String) {
        viewModelScope.launch {
            loading.value = true
            val result = repository.forgotPassword(email, null)
            // Cleared before the result is read, so the spinner stops whatever the outcome.
            loading.value = false
            // NetworkFailure alone raises errorDialogEvent; every other failure or result kind
            // sets generalError.
            when (result) {
                is Result.Success -> forgotPasswordSuccess.value = true
                is Result.ServerError -> errorCode.value = when (result.error.code) {
                    ServerErrorCodes.WRONG_EMAIL -> EmailErrorCode.ERR_WRONG_EMAIL.value
                    // A locked account and a suspended account get the same membership-cancelled
                    // message; any other server code gets the general error.
                    ServerErrorCodes.ACCOUNT_LOCKED, ServerErrorCodes.ACCOUNT_SUSPENDED -> Constants.ErrorCode.ERR_MEMBERSHIP_CANCELLED.value
                    else -> GeneralErrorCode.ERR_GENERAL.value
                }
                is Result.Failure -> if (result.value == NetworkFailure) errorDialogEvent.value = true else generalError.value = true
                else -> generalError.value = true
            }
        }
    }
}

/**
 * Builds the view model from the repository, whatever class is requested.
 */
class ForgetPasswordViewModelFactory(private val repository: OnePAccountRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ForgetPasswordViewModel(repository) as T
}

/*
 * Sends the old and new password to the account repository in viewModelScope and reports through a
 * callback: null on success, otherwise a string-resource error code. Because the work runs in
 * viewModelScope, clearing the view model before the reply arrives cancels it, and the callback is
 * never called.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import base.Result
import dialog.DialogHelper.ErrorCode
import failure.NetworkFailure
import kotlinx.coroutines.launch
import repository.OnePAccountRepository
import repository.ServerErrorCodes

/** The Kodein-era change-password screen's view model: it sends the change to the account server. */
class ChangePasswordViewModel(private val repository: OnePAccountRepository) : ViewModel() {
    /**
     * Changes the signed-in panelist's password; [callback] gets null once it is changed, else the error code
     * (a string resource): a wrong current password, no connection, or unknown.
     */
    fun changePassword(oldPassword: String, newPassword: String, callback: (Int?) -> Unit) {
        viewModelScope.launch {
            // Only the server's wrong-password code gets its own message; other server codes,
            // failures other than NetworkFailure and any other result kind all become the unknown
            // error.
            callback(when (val result = repository.changePassword(oldPassword, newPassword)) {
                is Result.Success -> null
                is Result.ServerError ->
                    if (result.error.code == ServerErrorCodes.WRONG_PASSWORD) ErrorCode.ERR_WRONG_PASSWORD.value else ErrorCode.ERR_UNKNOWN.value
                is Result.Failure -> if (result.value == NetworkFailure) ErrorCode.ERR_NO_INTERNET.value else ErrorCode.ERR_UNKNOWN.value
                else -> ErrorCode.ERR_UNKNOWN.value
            })
        }
    }
}

/**
 * Builds the view model from the repository, whatever class is requested.
 */
class ChangePasswordViewModelFactory(private val repository: OnePAccountRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ChangePasswordViewModel(repository) as T
}

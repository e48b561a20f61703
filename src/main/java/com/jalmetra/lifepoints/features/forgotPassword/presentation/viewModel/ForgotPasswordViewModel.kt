/*
 * Drives a forgot-password screen by publishing ForgotPasswordViewState values through viewState.
 * getFields resolves the system type into isJade, then either clears the email prefill or loads
 * one from the change-email-attributes use case. submitEmail checks the address with
 * FieldValidator and sends the forgot-password request only on a Valid outcome; other outcomes
 * become field errors. Request results map to states: success carries the response message, while
 * failures pass through resetIfNotHttpFailure and then toViewState.
 */
package com.jalmetra.lifepoints.features.forgotPassword.presentation.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.UseCaseResult
import emailattributes.ChangeEmailAttributesUseCase
import failure.HttpFailure
import errors.MessageFailure
import failure.NetworkFailure
import forgotpassworddata.ForgotPasswordResponse
import forgotpassworddomain.AccountLockedFailure
import forgotpassworddomain.ForgotPasswordRequest
import forgotpassworddomain.ForgotPasswordUseCase
import kotlinx.coroutines.launch
import maintenance.MaintenanceFailure
import system.GetSystemUseCase
import system.SystemType
import viewstate.FieldValidator
import viewstate.ForgotPasswordViewState

class ForgotPasswordViewModel @javax.inject.Inject constructor(
    private val validation: FieldValidator,
    private val forgotPasswordUseCase: ForgotPasswordUseCase,
    private val changeEmailAttributesUseCase: ChangeEmailAttributesUseCase,
    private val getSystemUseCase: GetSystemUseCase
): BaseViewModel() {

    /**
     * Updated both with postValue and with direct value assignment, and direct assignment must
     * happen on the main thread.
     */
    private val _viewState = MutableLiveData<ForgotPasswordViewState>()
    val viewState: LiveData<ForgotPasswordViewState> = _viewState

    /**
     * Written only by setIsJade inside getFields, so it reads false until that coroutine has
     * resolved the system type.
     */
    var isJade = false
        private set

    // HTTP failures keep the current state; every other outcome resets the screen
    private fun resetIfNotHttpFailure(result: UseCaseResult<ForgotPasswordResponse>) {
        // A result that is not an ErrorResult gives null here, which is not an HttpFailure, so it
        // falls through to ResetCaptcha.
        val failure = (result as? UseCaseResult.ErrorResult)?.failure()

        if (failure is HttpFailure) return

        _viewState.value = ForgotPasswordViewState.ResetCaptcha
    }

    // Falls back to the default system type when the system lookup fails
    private suspend fun setIsJade() {
        // Pairs the system type with its enabled flag; a failed lookup yields the default type
        // with enabled set to false.
        val systemInfo = run {
            val result = getSystemUseCase.execute()

            if (result is UseCaseResult.Success) {
                val response = result.data()

                val systemType = response.system
                val enabled = response.enabled

                systemType to enabled
            } else {
                SystemType.default() to false
            }
        }

        isJade = SystemType.isJade(systemInfo.first, systemInfo.second)
    }

    fun submitEmail(email: String, sdu: String?) {
        // This local shadows the injected validator field, so from here on the name refers to the
        // validation outcome.
        val validation = validation.validateEmail(email)

        when (validation) {
            is FieldValidator.EmailValidation.Outcome.Valid -> {
                handleForgotPasswordAPI(email, sdu)
            }
            else -> {
                showValidationError(validation)
            }
        }
    }

    private fun toViewState(result: UseCaseResult<ForgotPasswordResponse>): ForgotPasswordViewState {
        // handleForgotPasswordAPI calls this only after ruling out Success, so any other non-error
        // result lands here as SomethingWentWrong.
        if (result !is UseCaseResult.ErrorResult) return ForgotPasswordViewState.ErrorState.SomethingWentWrong

        // Network and maintenance failures give GenericError, message and HTTP failures show their
        // own message through ApiError, and locked accounts or unlisted failures give
        // SomethingWentWrong.
        return when (val failure = result.failure()) {
            is NetworkFailure -> ForgotPasswordViewState.ErrorState.GenericError
            is MessageFailure -> ForgotPasswordViewState.ErrorState.ApiError(failure.message())
            is AccountLockedFailure -> ForgotPasswordViewState.ErrorState.SomethingWentWrong
            is HttpFailure -> ForgotPasswordViewState.ErrorState.ApiError(failure.message())
            is MaintenanceFailure -> ForgotPasswordViewState.ErrorState.GenericError
            else -> ForgotPasswordViewState.ErrorState.SomethingWentWrong
        }
    }

    private fun showValidationError(
        validation: FieldValidator.EmailValidation
    ): ForgotPasswordViewState.ErrorState? {
        // Valid and any unlisted outcome map to null, so nothing is posted for them; submitEmail
        // ignores the returned state.
        val errorViewState = when(validation) {
            FieldValidator.EmailValidation.Outcome.Empty -> ForgotPasswordViewState.ErrorState.EmailRequired
            FieldValidator.EmailValidation.Outcome.Malformed -> ForgotPasswordViewState.ErrorState.InvalidEmailFormat
            FieldValidator.EmailValidation.Outcome.Unexpected -> ForgotPasswordViewState.ErrorState.GenericError
            else -> null
        }

        if (errorViewState != null) {
            _viewState.postValue(errorViewState)
        }

        return errorViewState
    }

    fun getFields() {
        // viewModelScope dispatches on the main thread by default, which is what makes the direct
        // value assignments below allowed.
        viewModelScope.launch {
            _viewState.postValue(ForgotPasswordViewState.Loading)

            setIsJade()

            // In the Jade case the email-attributes use case is never called.
            if (isJade) {
                _viewState.value = ForgotPasswordViewState.ClearPrefill
                return@launch
            }

            val result = changeEmailAttributesUseCase.execute()

            // Any non-Success result clears the prefill rather than showing an error.
            if (result is UseCaseResult.Success) {
                _viewState.value = ForgotPasswordViewState.Prefill(result.data())
            } else {
                _viewState.value = ForgotPasswordViewState.ClearPrefill
            }
        }
    }

    fun handleForgotPasswordAPI(email: String, sdu: String?) {
        viewModelScope.launch {
            _viewState.postValue(ForgotPasswordViewState.Loading)

            val requestObject = ForgotPasswordRequest(email, sdu)

            val result = forgotPasswordUseCase.execute(requestObject)

            val nextState = when(result) {
                is UseCaseResult.Success -> {
                    // Even a successful request is reported through the ErrorMessage state,
                    // carrying the message from the response.
                    ForgotPasswordViewState.ErrorMessage(result.data().message())
                }
                else -> {
                    // A non-HTTP failure sets Reset synchronously first, so observers see Reset
                    // before the posted error state; an HTTP failure skips the reset and goes
                    // straight to ApiError.
                    resetIfNotHttpFailure(result)
                    toViewState(result)
                }
            }

            // Because this is posted, it reaches observers after any value set synchronously
            // earlier in this coroutine.
            _viewState.postValue(nextState)
        }
    }
}

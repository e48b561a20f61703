/*
 * Runs the change-password screen and publishes every screen state through the single result
 * LiveData. getFields resolves the jade flag first and then loads the field attributes with that
 * flag. changePassword validates the three inputs against the same flag, so it uses false until
 * setIsJade has run. Valid input launches the request, and its outcome becomes Success or a Failed
 * variant. Invalid input turns each of the four validation states into a Failed state and sets
 * them one after another.
 */
package com.jalmetra.lifepoints.features.changePassword.presentation.viewModel

import ah.ChangePasswordState
import ah.Validation
import ai.ChangePasswordResponse
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.Result
import system.GetSystemUseCase
import system.SystemType
import failure.NetworkFailure
import failure.ServerFailure
import kotlinx.coroutines.launch
import analytics.AnalyticsEventBuilder
import wg.ChangePasswordFailure
import wg.ChangePasswordRequest
import wg.ChangePasswordUseCase
import xg.AttributesRequest
import xg.GetAttributesUseCase

class ChangePasswordViewModel @javax.inject.Inject constructor(
    private val changePasswordAttributesUseCase: GetAttributesUseCase,
    private val validation: Validation,
    private val changePasswordUseCase: ChangePasswordUseCase,
    private val getSystemUseCase: GetSystemUseCase,
    private val logging: AnalyticsEventBuilder
) : BaseViewModel() {


    private val mutableResult = MutableLiveData<ChangePasswordState>()
    val result: LiveData<ChangePasswordState> = mutableResult

    /**
     * Passed to both the attributes request and validation, so those two always see the same
     * variant.
     */
    var jade = false
        private set

    /**
     * Any failure from the system lookup falls back to SystemType.default() with isJade false, so
     * jade still gets a value and JadeChanged is still posted.
     */
    suspend fun setIsJade() {
        val (system, isJade) = getSystemUseCase().let {
            if (it is Result.Success) it.data.system to it.data.isJade
            else SystemType.default() to false
        }
        jade = SystemType.isJade(system, isJade)
        // postValue can be called from any thread, unlike the value setter used elsewhere in this
        // class.
        mutableResult.postValue(ChangePasswordState.JadeChanged(jade))
    }

    fun getFields() {
        viewModelScope.launch {
            // Awaited before the attributes call so that AttributesRequest gets the resolved flag,
            // not the initial false.
            setIsJade()
            mutableResult.value = ChangePasswordState.Loading
            val result = changePasswordAttributesUseCase(AttributesRequest(jade))
            // Every result that is not a Success, whatever its cause, collapses into the single
            // Error state.
            mutableResult.value = when (result) {
                is Result.Success -> ChangePasswordState.Attributes(result.data)
                else -> ChangePasswordState.Error
            }
        }
    }

    fun changePassword(currentPassword: String, newPassword: String, newPasswordConfirmed: String) {
        val validation = this.validation(currentPassword, newPassword, newPasswordConfirmed, jade)
        // Both checks must pass; a failure in either one sends all four field states through
        // postValidationState.
        if (validation.isValid() && validation.isMatching()) changePasswordAction(currentPassword, newPassword)
        else {
            // States are set in order first to fourth and null ones set nothing, so the last
            // non-null state is the value left in result.
            validation.first().postValidationState()
            validation.second().postValidationState()
            validation.third().postValidationState()
            validation.fourth().postValidationState()
        }
    }

    private fun changePasswordAction(current: String, new: String) {
        viewModelScope.launch {
            mutableResult.value = ChangePasswordState.Loading
            // Loading is replaced by Success carrying the server message, or by the Failed variant
            // chosen in mapResult.
            mutableResult.value = changePasswordUseCase(ChangePasswordRequest(current, new)).let {
                if (it is Result.Success) ChangePasswordState.Success(it.data.message)
                else it.mapResult()
            }
        }
    }

    /**
     * A result that is neither Success nor Failure maps to Unknown; a Failure wrapping a
     * ServerFailure becomes ServerError carrying that failure's inner value.
     */
    fun Result<ChangePasswordResponse>.mapResult(): ChangePasswordState =
        if (this !is Result.Failure) ChangePasswordState.Failed.Unknown
        else when (value) {
            is NetworkFailure -> ChangePasswordState.Failed.NoInternet
            is ServerFailure -> ChangePasswordState.Failed.ServerError(value.value)
            is ChangePasswordFailure -> ChangePasswordState.Failed.Rejected
            else -> ChangePasswordState.Failed.Unknown
        }

    /**
     * Returns null for a null receiver or a state with no matching failure, and then leaves result
     * untouched; the returned value is not used by changePassword.
     */
    private fun Validation.State?.postValidationState(): ChangePasswordState.Failed? {
        var state: ChangePasswordState.Failed? = null
        when (this) {
            is Validation.State.Password -> state = when (this) {
                Validation.State.Password.Empty -> ChangePasswordState.Failed.PasswordEmpty
                Validation.State.Password.Invalid -> ChangePasswordState.Failed.PasswordInvalid
                else -> null
            }
            is Validation.State.Confirm -> state = when (this) {
                Validation.State.Confirm.Empty -> ChangePasswordState.Failed.ConfirmEmpty
                Validation.State.Confirm.Mismatch -> ChangePasswordState.Failed.ConfirmMismatch
                else -> null
            }
            is Validation.State.Current -> state = when (this) {
                Validation.State.Current.Empty -> ChangePasswordState.Failed.CurrentEmpty
                Validation.State.Current.Invalid -> ChangePasswordState.Failed.CurrentInvalid
                else -> null
            }
            is Validation.State.New -> state = when (this) {
                Validation.State.New.Same -> ChangePasswordState.Failed.NewSame
                else -> null
            }
        }
        // Uses the value setter, so changePassword must be called on the main thread.
        state?.let { mutableResult.value = it }
        return state
    }
}

/*
 * Drives the change-email screen through one LiveData of ChangeEmailViewState. getFields first
 * resolves isJade from the system use case and then loads the current values with that flag.
 * submitChangeEmail validates the email and password with the same flag. It then either sets field
 * error states or calls changeEmail, which posts a loading state and then a confirm or error state
 * from the change-email use case. isJade is shared state, so validation uses false until getFields
 * or setIsJade has run.
 */
package com.jalmetra.lifepoints.features.changeEmail.presentation.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import changeemail.ChangeEmailRequest
import changeemail.ChangeEmailUseCase
import changeemail.EmailAlreadyExistsFailure
import changeemail.EmailServerFailure
import changeemail.WrongPasswordFailure

import changeemaildata.ChangeEmailResponse

import changeemailui.ChangeEmailValidation
import changeemailui.ChangeEmailViewState

import base.BaseViewModel
import base.UseCaseResult

import emailattributes.ChangeEmailAttributesRequest
import emailattributes.ChangeEmailAttributesUseCase

import errors.MessageFailure
import failure.NetworkFailure

import kotlinx.coroutines.launch

import system.GetSystemUseCase
import system.SystemType

class ChangeEmailViewModel @javax.inject.Inject constructor(
    private val validation: ChangeEmailValidation,
    private val changeEmailAttributesUseCase: ChangeEmailAttributesUseCase,
    private val getSystemUseCase: GetSystemUseCase,
    private val changeEmailUseCase: ChangeEmailUseCase,
) : BaseViewModel() {
    private val mutableState = MutableLiveData<ChangeEmailViewState>()
    /**
     * Stays false until setIsJade finishes; both the validation and the attributes request read
     * it.
     */
    var isJade = false

    /**
     * Read-only view that the screen observes; only this class writes mutableState.
     */
    val state: LiveData<ChangeEmailViewState> = mutableState

    suspend fun setIsJade() {
        // Both branches end in SystemType.isJade, so a failed lookup still sets a value, computed
        // from SystemType.default() with a false flag, rather than keeping the previous one.
        when (val response = getSystemUseCase.execute()) {
            is UseCaseResult.Success -> {
                val (systemName, isJade) = Pair(response.value.systemName(), response.value.isJade())
                this.isJade = SystemType.isJade(
                    systemName,
                    isJade,
                )
            }
            // Falls back to the default system type when the system lookup fails
            else -> Pair(SystemType.default(), false).let { (systemName, isJade) ->
                this.isJade = SystemType.isJade(
                    systemName,
                    isJade,
                )
            }
        }
    }

    fun submitChangeEmail(
        email: String,
        password: String,
    ) {
        // validate returns the email result and the password result as a pair, judged with the
        // current isJade.
        val (emailValidationResult, passwordValidationResult) = validation.validate(
            email,
            password,
            isJade,
        )

        // If either field fails, no request is sent and both fields' results are set, one after
        // the other, so the screen gets both.
        if (emailValidationResult != ChangeEmailValidation.ValidationResult.EmailResult.Valid ||
            passwordValidationResult != ChangeEmailValidation.ValidationResult.PasswordResult.Valid
        ) {
            // Only invalid results map to an error state. A valid field sets nothing.
            emailValidationResult.postValidationResult()
            // Each call sets the state with setValue, which LiveData allows only on the main
            // thread, so this method must be called there.
            passwordValidationResult.postValidationResult()
        } else {
            // Reached only when both results are Valid.
            changeEmail(
                email,
                password,
            )
        }
    }

    /**
     * Turns a non-success result into an error state. For example, a NetworkFailure becomes
     * NetworkError and a MessageFailure becomes MessageError with its message. Unknown failures
     * and any other result become SomethingWentWrongError.
     */
    private fun UseCaseResult<ChangeEmailResponse>.mapToUiState(): ChangeEmailViewState {
        return when (this) {
            is UseCaseResult.ErrorResult -> when (error) {
                is NetworkFailure -> ChangeEmailViewState.ErrorState.NetworkError
                is MessageFailure -> ChangeEmailViewState.ErrorState.MessageError(
                    error.message,
                )
                is WrongPasswordFailure -> ChangeEmailViewState.ErrorState.WrongPasswordError
                is EmailAlreadyExistsFailure -> ChangeEmailViewState.ErrorState.EmailAlreadyExistsError
                is EmailServerFailure -> ChangeEmailViewState.ErrorState.EmailServerFailureError
                else -> ChangeEmailViewState.ErrorState.SomethingWentWrongError
            }
            else -> ChangeEmailViewState.ErrorState.SomethingWentWrongError
        }
    }

    /**
     * Sets the matching error state and returns it. When the result is Valid, it returns null
     * without setting one.
     */
    private fun ChangeEmailValidation.ValidationResult.postValidationResult(): ChangeEmailViewState.ErrorState? {
        // Stays null for Valid results, since the nested whens have no Valid branch.
        var validationError: ChangeEmailViewState.ErrorState? = null

        when (this) {
            is ChangeEmailValidation.ValidationResult.EmailResult -> when (this) {
                ChangeEmailValidation.ValidationResult.EmailResult.InvalidFormat -> {
                    validationError = ChangeEmailViewState.ErrorState.EmailFormatError
                }
                ChangeEmailValidation.ValidationResult.EmailResult.TooLong -> {
                    validationError = ChangeEmailViewState.ErrorState.EmailTooLongError
                }
                ChangeEmailValidation.ValidationResult.EmailResult.Empty -> {
                    validationError = ChangeEmailViewState.ErrorState.EmailRequiredError
                }
            }
            is ChangeEmailValidation.ValidationResult.PasswordResult -> when (this) {
                ChangeEmailValidation.ValidationResult.PasswordResult.Invalid -> validationError =
                    ChangeEmailViewState.ErrorState.CurrentPasswordError
                ChangeEmailValidation.ValidationResult.PasswordResult.Empty -> validationError =
                    ChangeEmailViewState.ErrorState.PasswordRequiredError
            }
        }
        if (validationError != null) {
            // Written synchronously with setValue, so the observer is notified before the next
            // result is set.
            mutableState.value = validationError
        }
        return validationError
    }

    /**
     * Sends the request without validating, so callers outside submitChangeEmail skip the field
     * checks.
     */
    fun changeEmail(
        email: String,
        password: String,
    ) {
        viewModelScope.launch {
            // postValue hands the value to the main thread; the loading state is posted before the
            // outcome below.
            mutableState.postValue(ChangeEmailViewState.LoadingState)
            val result =
                changeEmailUseCase(
                    ChangeEmailRequest(
                        email,
                        password,
                    ),
                )

            // A success carries the server's message into ConfirmRequestedState; mapToUiState maps
            // every other result.
            mutableState.postValue(
                when (result) {
                    is UseCaseResult.Success ->
                        ChangeEmailViewState.ConfirmRequestedState(result.value.message)
                    else -> result.mapToUiState()
                },
            )
        }
    }

    fun getFields() {
        viewModelScope.launch {
            // Awaited first so the attributes request below carries the resolved isJade.
            setIsJade()
            val result =
                changeEmailAttributesUseCase(
                    ChangeEmailAttributesRequest(isJade),
                )

            // A failed load changes no state, so the screen keeps whatever it showed before.
            if (result is UseCaseResult.Success) {
                mutableState.setValue(
                    ChangeEmailViewState.CurrentValuesState(result.value),
                )
            }
        }
    }
}

/*
 * Drives the sign-up resend-verification screen. On construction it loads the email field's label
 * and placeholder from the cached config and reads the system settings. resendVerification sends
 * the request and routes the outcome through LiveData: success on success, and failures mapped by
 * errorCode into either emailError for email-specific codes or generalError for everything else.
 * The loading flag brackets each resend call.
 */
package com.jalmetra.lifepoints.ui.viewmodel

import authusecases.ResendEmailUseCase
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import authmodels.ResendEmailRequest
import base.BaseViewModel
import base.Result
import base.UseCaseResult
import config.CacheMode
import config.ConfigFileRequest
import config.ConfigFileResponse
import config.GetConfigFileUseCase
import errorcodes.ErrorCodes.ErrorCode
import repository.ServerErrorCodes
import system.GetSystemUseCase
import system.LifepointsSystem
import system.SystemRequest
import system.SystemResponse
import kotlinx.coroutines.launch
import java.util.Locale

class SignUpResendEmailViewModel @javax.inject.Inject constructor(
    private val resendEmailUseCase: ResendEmailUseCase,
    private val getConfigFileUseCase: GetConfigFileUseCase,
    private val getSystemUseCase: GetSystemUseCase
) : BaseViewModel() {

    /**
     * Both init-time coroutines, getFields and getLifepointsSystem, write this, so its value is
     * whichever of them finishes last.
     */
    private var isLifepointsSystemEnabled = false

    private val _generalError = MutableLiveData<Int?>()
    val generalError: LiveData<Int?>
        get() = _generalError

    private val _emailError = MutableLiveData<Int?>()
    val emailError: LiveData<Int?>
        get() = _emailError

    private val _success = MutableLiveData<Boolean>()
    val success: LiveData<Boolean>
        get() = _success

    private val fieldsState: MutableLiveData<VerificationEmailFieldsAttributes> by lazy {
        MutableLiveData<VerificationEmailFieldsAttributes>()
    }

    val fields: LiveData<VerificationEmailFieldsAttributes> = fieldsState

    init {
        getFields()
        getLifepointsSystem()
    }

    fun resendVerification(email: String) {
        loading.value = true
        viewModelScope.launch {
            val result = resendEmailUseCase.execute(ResendEmailRequest(email))
            // This is cleared before the result is inspected, so loading ends whatever the
            // outcome.
            loading.value = false
            if (result is Result.Success) {
                _success.value = true
            } else if (result is Result.Failure) {
                // For example, a failure carrying ServerErrorCodes.WRONG_EMAIL maps to
                // ErrorCode.WRONG_EMAIL and lands on emailError, while a null code maps to
                // ERR_NO_INTERNET and lands on generalError.
                when (val code = errorCode(result.code)) {
                    ErrorCode.WRONG_EMAIL.value,
                    ErrorCode.ERR_EMAIL_ALREADY_EXISTS.value -> _emailError.value =
                        code
                    else -> _generalError.value = code
                }
            }
        }
    }

    private fun getFields() {
        viewModelScope.launch {
            val configFile =
                getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH)) as? UseCaseResult.Success<ConfigFileResponse>
            val systemResult =
                getSystemUseCase.execute(SystemRequest(CacheMode.FORCE_CASH))

            // A failed system lookup falls back to LifepointsSystem.empty() with enabled false, so
            // the flag is still set.
            val system = (systemResult as? Result.Success<SystemResponse>)?.data?.system ?: LifepointsSystem.empty()
            val enabled = (systemResult as? Result.Success<SystemResponse>)?.data?.enabled ?: false

            // Label and placeholder come from the first config entry only, and any missing link
            // leaves that field null. Locale.ROOT keeps the uppercased label independent of the
            // device locale.
            val fields = VerificationEmailFieldsAttributes(
                emailLabel = configFile?.data?.config?.data?.firstOrNull()?.attributes?.email_address_label?.uppercase(
                    Locale.ROOT
                ),
                emailPlaceholder = configFile?.data?.config?.data?.firstOrNull()?.attributes?.email_address_placeholder
            )

            isLifepointsSystemEnabled = LifepointsSystem.isEnabled(system, enabled)
            fieldsState.value = fields
        }
    }

    private fun getLifepointsSystem() {
        viewModelScope.launch {
            // This call takes no request, and a non-success result falls back to
            // LifepointsSystem.empty().
            val result = getSystemUseCase.execute()
            val system = (result as? UseCaseResult.Success<SystemResponse>)?.data?.system ?: LifepointsSystem.empty()
            isLifepointsSystemEnabled = LifepointsSystem.isEnabled(system)
        }
    }

    /** The server's error codes as the screen's message codes. */
    private fun errorCode(code: Int?): Int = when (code) {
        ServerErrorCodes.WRONG_EMAIL -> ErrorCode.WRONG_EMAIL.value
        ServerErrorCodes.EMAIL_TAKEN -> ErrorCode.ERR_EMAIL_ALREADY_EXISTS.value
        // A null code is treated as a lost connection, and any unlisted server code becomes the
        // general error.
        null -> ErrorCode.ERR_NO_INTERNET.value
        else -> ErrorCode.ERR_GENERAL.value
    }

    data class VerificationEmailFieldsAttributes(val emailLabel: String?, val emailPlaceholder: String?)
}

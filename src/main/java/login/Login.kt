/*
 * Drives the login screen. The screen sends LoginEvents through Events.send; the view model checks
 * the input, calls the account repository on viewModelScope, and posts a LoginState to the
 * LiveData the screen observes. A successful password or token login writes the session into the
 * shared AppConfig before reporting LoginSuccess. Both paths first look up the device's IP through
 * the content repository.
 */
package login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import base.Result
import core.AppConfig
import forms.FormField
import kotlinx.coroutines.launch
import repository.DrupalRepository
import repository.OnePAccountRepository
import javax.inject.Inject

/** What the login screen sends. */
sealed class LoginEvent {
    /**
     * A null otpToken means there is no token. Instead of signing in, the screen gets the stored
     * e-mail to prefill.
     */
    data class SubmitOtp(val otpToken: String?, val isJade: Boolean) : LoginEvent()
    data class SubmitClick(val fields: List<FormField.TextFieldInput>) : LoginEvent()
}

/** What the login screen shows. */
sealed class LoginState {
    object LoginLoading : LoginState()
    data class Credentials(val email: String, val password: String) : LoginState()
    data class ShowMessage(val message: String) : LoginState()
    sealed class LoginError : LoginState() {
        data class TextError(val message: String) : LoginError()
        object EmptyError : LoginError()
        object UnknownError : LoginError()
    }
    object LoginSuccess : LoginState()
}

/** Signs in with e-mail and password, or with a one-time token; a success keeps the session. */
class LoginViewModel(
    private val onePRepository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository
) : ViewModel() {
    /** The screen's way in: [send] hands one event to the view model. */
    inner class Events {
        fun send(event: LoginEvent) = handle(event)
    }

    private val events = Events()
    private val state = MutableLiveData<LoginState>()

    fun getEvents(): Events = events

    fun getState(): LiveData<LoginState> = state

    private fun handle(event: LoginEvent) {
        when (event) {
            is LoginEvent.SubmitOtp -> if (event.otpToken != null) {
                tokenLogin(event.otpToken)
            } else {
                // The stored e-mail is sent with an empty password. When AppConfig has no e-mail,
                // nothing is posted and the state stays as it was.
                AppConfig.instance.email?.let { state.value = LoginState.Credentials(it, "") }
            }
            is LoginEvent.SubmitClick -> {
                // Fields are matched by key; a missing field or null value counts as empty. For
                // example, a list holding only the e-mail field gives EmptyError without any
                // server call.
                val email = event.fields.firstOrNull { it.key == FormField.TextFieldInput.EMAIL }?.value.orEmpty()
                val password = event.fields.firstOrNull { it.key == FormField.TextFieldInput.PASSWORD }?.value.orEmpty()
                // Only empty strings are rejected here; whitespace-only input still goes to the
                // server.
                if (email.isEmpty() || password.isEmpty()) {
                    state.value = LoginState.LoginError.EmptyError
                } else {
                    login(email, password)
                }
            }
        }
    }

    private fun login(email: String, password: String) {
        // Posted synchronously before the launch, so the screen shows progress during both the IP
        // lookup and the login.
        state.value = LoginState.LoginLoading
        viewModelScope.launch {
            val config = AppConfig.instance
            // The IP lookup finishes before this request is made. AppConfig values that are null
            // are sent as empty strings, and the advertising id is always empty.
            val result = onePRepository.loginWithParams(
                username = email, password = password, ipAddress = ipAddress(), advertisingId = "",
                ipCheckRequired = false, sessionId = config.sessionId ?: "", alternatePanels = config.alternatePanels ?: "",
                rememberLogin = true, userAgent = config.userAgent ?: "", loqateParams = null
            )
            // A success without login data, or a server error without a message, becomes
            // UnknownError. An Error always gives its message, and any other result becomes
            // UnknownError.
            state.value = when (result) {
                is Result.Success -> result.data.data?.let { signedIn(it) } ?: LoginState.LoginError.UnknownError
                is Result.ServerError -> result.error.message?.let { LoginState.LoginError.TextError(it) } ?: LoginState.LoginError.UnknownError
                is Result.Error -> LoginState.LoginError.TextError(result.error.message)
                else -> LoginState.LoginError.UnknownError
            }
        }
    }

    private fun tokenLogin(token: String) {
        state.value = LoginState.LoginLoading
        viewModelScope.launch {
            val result = onePRepository.tokenLogin(ipAddress(), token, true, AppConfig.instance.userAgent ?: "")
            val login = result.data?.data
            // Login data wins even when an error is also present. Otherwise the error's message is
            // used, else UnknownError.
            state.value = when {
                login != null -> signedIn(login)
                result.error?.message != null -> LoginState.LoginError.TextError(result.error.message!!)
                else -> LoginState.LoginError.UnknownError
            }
        }
    }

    /**
     * A failed or empty country lookup yields an empty string, so the login goes ahead without an
     * IP.
     */
    private suspend fun ipAddress(): String = drupalRepository.getCountryByIp().data?.data?.ip ?: ""

    /**
     * Runs on the main thread, since viewModelScope launches there. The session is stored before
     * LoginSuccess is returned, so success observers can already read it from AppConfig. A null
     * acceptLang clears the chosen language, and LanguageProvider then falls back to the device's.
     */
    private fun signedIn(login: com.jalmetra.lifepoints.data.model.login.LoginResult): LoginState {
        val config = AppConfig.instance
        config.token = login.token
        config.lsId = login.lsId
        config.setPanelist(login.panelist)
        config.language = login.panelist.panelistDetails?.acceptLang
        return LoginState.LoginSuccess
    }
}

/** Builds [LoginViewModel] with what it needs. */
class LoginViewModelFactory @Inject constructor(
    private val onePRepository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository
) {
    /**
     * Each call builds a new view model; ViewModelProvider keeps the one it first gets for each
     * store.
     */
    fun create(): LoginViewModel = LoginViewModel(onePRepository, drupalRepository)
}

class LoginViewModelProviderFactory(private val factory: LoginViewModelFactory) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create() as T
}

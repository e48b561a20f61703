/*
 * Runs a step-by-step sign-up: screens send SignUpAction values through actions.dispatch, and the
 * view model stores each step's data and answers with SignUpEvent values on events. The step list
 * is fixed by the registration source, and one private index into it drives both the progress
 * numbers and where the next submit navigates. Started must be sent first: it checks maintenance
 * and looks up the country and IP before announcing the first step. SignUpProviderFactory lets
 * ViewModelProvider build the wizard for one source through SignUpViewModelFactory.
 */
package zk

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import appstatus.MaintenanceGate
import base.Result
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource
import config.CacheMode
import core.AppConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.launch
import repository.DrupalRepository
import rk.AddressRegistrationData
import rk.GenderRegistrationData
import rk.PasswordRegistrationData
import rk.RegistrationData
import rk.RegistrationStep
import signup.AddressViewModel
import system.GetSystemUseCase
import system.SystemRequest
import java.util.Locale
import javax.inject.Inject

/** Where the sign-up runs: the panelist's country (from their IP address), their locale and that address. */
data class SessionInfo(val countryCode: String?, val defaultLocale: String, val ipAddress: String)

/**
 * Each Submitted action stores its data, replacing any earlier value, and then advances one step.
 */
sealed class SignUpAction {
    object Started : SignUpAction()
    object BackPressed : SignUpAction()
    object Acknowledge : SignUpAction()
    data class RegistrationSubmitted(val registrationData: RegistrationData) : SignUpAction()
    data class PasswordSubmitted(val data: PasswordRegistrationData) : SignUpAction()
    data class GenderSubmitted(val data: GenderRegistrationData) : SignUpAction()
    data class AddressSubmitted(val data: AddressRegistrationData) : SignUpAction()
}

sealed class SignUpEvent {
    object Loading : SignUpEvent()
    object Maintenance : SignUpEvent()
    sealed class ShowError : SignUpEvent() {
        object NoInternet : ShowError()
        object ServerError : ShowError()
        object CountryNotAvailable : ShowError()
        object SomethingWentWrong : ShowError()
    }
    data class ChangeLocale(val language: String, val country: String?) : SignUpEvent()
    data class Progress(val current: Int, val max: Int) : SignUpEvent()
    data class NavigateToStep(val step: RegistrationStep) : SignUpEvent()
    object NextStep : SignUpEvent()
}

/**
 * The sign-up wizard: holds what each step submitted and moves through the steps of the [source]'s flow
 * (a social sign-up has no password step; a continued one starts at gender).
 */
class SignUpViewModel(
    private val source: RegistrationSource, private val drupalRepository: DrupalRepository, private val getSystemUseCase: GetSystemUseCase
) : ViewModel() {
    /**
     * The IP address stays empty until start() gets an answer from the country lookup.
     */
    var sessionInfo = SessionInfo(AppConfig.instance.countryCode, Locale.getDefault().toLanguageTag(), "")
        private set
    /**
     * A first social registration prefills the name and e-mail from the social user, with nulls
     * turned into empty strings. A normal source passes only its mail, and any other source passes
     * an empty e-mail.
     */
    var registrationData = (source as? RegistrationSource.Social.FirstRegistration)?.getSocialLoginUser()
        ?.let { RegistrationData(it.firstName.orEmpty(), it.lastName.orEmpty(), it.email.orEmpty()) }
        ?: RegistrationData(email = (source as? RegistrationSource.Normal)?.getMail().orEmpty())
        private set
    var passwordData = PasswordRegistrationData()
        private set
    var genderData = GenderRegistrationData()
        private set
    var addressData = AddressRegistrationData()
        private set

    /**
     * Example: a continued social sign-up has three steps (gender, address and terms), another
     * social source has every step except PASSWORD, and any other source has every
     * RegistrationStep in declared order.
     */
    private val steps = when (source) {
        is RegistrationSource.Social.ContinueRegistration ->
            listOf(RegistrationStep.GENDER, RegistrationStep.ADDRESS, RegistrationStep.TERMS_AND_CONDITIONS)
        is RegistrationSource.Social -> RegistrationStep.values().filter { it != RegistrationStep.PASSWORD }
        else -> RegistrationStep.values().toList()
    }
    private var step = 0

    private val mutableEvents = MutableLiveData<SignUpEvent>()
    val events: LiveData<SignUpEvent> = mutableEvents

    val actions = Actions()

    inner class Actions {
        fun dispatch(action: SignUpAction) = handle(action)
    }

    private fun handle(action: SignUpAction) {
        when (action) {
            SignUpAction.Started -> start()
            // On the first step, Back does nothing. On any later step it steps back and reports
            // progress, but sends no NavigateToStep.
            SignUpAction.BackPressed -> if (step > 0) { step--; progress() }
            SignUpAction.Acknowledge -> Unit
            is SignUpAction.RegistrationSubmitted -> { registrationData = action.registrationData; next() }
            is SignUpAction.PasswordSubmitted -> { passwordData = action.data; next() }
            is SignUpAction.GenderSubmitted -> { genderData = action.data; next() }
            is SignUpAction.AddressSubmitted -> { addressData = action.data; next() }
        }
    }

    /**
     * Loading goes out at once. The rest runs in viewModelScope, so it stops if the view model is
     * cleared.
     */
    private fun start() {
        mutableEvents.value = SignUpEvent.Loading
        viewModelScope.launch {
            // The app's maintenance check, on the system config read afresh: no sign-up while the panel is down.
            getSystemUseCase.execute(SystemRequest(CacheMode.REFRESH_IF_NEEDED))
            // The gate is read only after the refresh call returns. Under maintenance, start()
            // ends without sending any progress or step event.
            if (MaintenanceGate.isUnderMaintenance()) {
                mutableEvents.value = SignUpEvent.Maintenance
                return@launch
            }
            // Only a network failure is shown (as NoInternet), and even then the flow goes on. A
            // found country replaces the stored code only when it is not null, and a missing IP
            // becomes an empty string.
            when (val result = drupalRepository.fetchCountryByIp()) {
                is Result.Success -> result.data.data?.let { found ->
                    sessionInfo = sessionInfo.copy(
                        countryCode = found.country?.countryCode ?: sessionInfo.countryCode, ipAddress = found.ip.orEmpty()
                    )
                }
                is Result.Failure -> if (result.value == failure.NetworkFailure) mutableEvents.value = SignUpEvent.ShowError.NoInternet
                else -> Unit
            }
            progress()
            mutableEvents.value = SignUpEvent.NextStep
        }
    }

    /**
     * At the last step a submit stores its data but sends nothing. Example: with three steps,
     * index 1 becomes 2, then Progress(3, 3) and NavigateToStep(steps[2]) are sent.
     */
    private fun next() {
        if (step < steps.lastIndex) {
            step++
            progress()
            mutableEvents.value = SignUpEvent.NavigateToStep(steps[step])
        }
    }

    /**
     * Progress is one-based: index 0 of four steps is reported as Progress(1, 4).
     */
    private fun progress() {
        mutableEvents.value = SignUpEvent.Progress(step + 1, steps.size)
    }
}

/** Builds the wizard's view model for one registration source, and its address step's. */
class SignUpViewModelFactory @Inject constructor(
    @ApplicationContext private val context: Context,
    private val drupalRepository: DrupalRepository,
    private val getSystemUseCase: GetSystemUseCase,
) {
    fun create(source: RegistrationSource) = SignUpViewModel(source, drupalRepository, getSystemUseCase)

    fun createAddress() = AddressViewModel(context, drupalRepository)
}

/**
 * modelClass is ignored and a SignUpViewModel always comes back, so this factory suits only that
 * class.
 */
class SignUpProviderFactory(private val factory: SignUpViewModelFactory, private val source: RegistrationSource) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create(source) as T
}

/*
 * Drives the edit-profile form: it loads the labels, genders, profile and address choices when
 * created, and saves edits on request. Creation launches one load. It reads the labels and
 * required-field rules from the cached config file and stores those rules in AppConfig. Then it
 * fetches the panelist, and the country's states with their cities. Each piece goes into its own
 * LiveData, with loading wrapped around the calls. Failures are split into network errors and
 * server refusals by fail. Nothing guards against a second updateProfile while one is running.
 */
package app.shared.core.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.shared.core.data.Location
import app.shared.core.data.ProfileResponse
import app.shared.core.data.ProfileResult
import app.shared.core.mapper.GenderMapper
import base.UseCaseResult
import com.jalmetra.lifepoints.core.network.ApiClient
import config.CacheMode
import config.ConfigFileRequest
import config.GetConfigFileUseCase
import core.AppConfig
import editprofile.StateOption
import kotlinx.coroutines.launch
import repository.DrupalRepository
import repository.OnePAccountRepository

/**
 * The Kodein-era edit-profile screen's view model: it loads the form's labels, the panelist's profile and their
 * country's states and cities, and saves the edited profile to the account server.
 */
class EditProfileViewModel(
    private val repository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository,
    private val getConfigFileUseCase: GetConfigFileUseCase,
) : ViewModel() {
    /** The form's labels from the panel's config file. */
    class Hints(
        private val lastName: String?, private val gender: String?, private val streetAddress1: String?,
        private val streetAddress2: String?, private val city: String?, private val state: String?, private val zip: String?,
    ) {
        fun getLastNameHint() = lastName
        fun getGenderHint() = gender
        fun getStreetAddress1Hint() = streetAddress1
        fun getStreetAddress2Hint() = streetAddress2
        fun getCityHint() = city
        fun getStateHint() = state
        fun getZipHint() = zip
    }

    class Profile(private val gender: String?, private val lastName: String?, private val address: Address?) {
        fun getGender() = gender
        fun getLastName() = lastName
        fun getAddress() = address
    }

    /** The panelist's address; the alternate city and state are their English names. */
    class Address(
        private val streetAddress1: String?, private val streetAddress2: String?, private val zip: String?, private val state: String?,
        private val city: String?, private val alternateCity: String?, private val alternateState: String?,
    ) {
        fun getStreetAddress1() = streetAddress1
        fun getStreetAddress2() = streetAddress2
        fun getZip() = zip
        fun getState() = state
        fun getCity() = city
        fun getAlternateCity() = alternateCity
        fun getAlternateState() = alternateState
    }

    /**
     * All LiveData values are set directly, which relies on viewModelScope running its coroutines
     * on the main thread.
     */
    private val hints = MutableLiveData<Hints>()
    private val states = MutableLiveData<List<String>>()
    private val cities = MutableLiveData<List<String>>()
    private val genders = MutableLiveData<List<Int>>()
    private val profile = MutableLiveData<Profile>()
    /** The server refused the call. */
    private val failure = MutableLiveData<Throwable?>()
    /** The call did not reach the server. */
    private val error = MutableLiveData<Throwable?>()
    private val loading = MutableLiveData<Boolean>()
    private val updateSuccess = MutableLiveData<Boolean>()
    /**
     * The states with their cities, kept so a later state choice can fill the city list without
     * another call.
     */
    private var stateOptions: List<StateOption> = emptyList()

    fun getHintsLiveData(): LiveData<Hints> = hints
    fun getStatesLiveData(): LiveData<List<String>> = states
    fun getCitiesLiveData(): LiveData<List<String>> = cities
    fun getGendersLiveData(): LiveData<List<Int>> = genders
    fun getProfileLiveData(): LiveData<Profile> = profile
    fun getFailureLiveData(): LiveData<Throwable?> = failure
    fun getErrorLiveData(): LiveData<Throwable?> = error
    fun getLoadingLiveData(): LiveData<Boolean> = loading
    fun getUpdateSuccessLiveData(): LiveData<Boolean> = updateSuccess

    init {
        // Loading starts once, when the view model is created; a recreated screen reuses what was
        // loaded.
        viewModelScope.launch { load() }
    }

    private suspend fun load() {
        loading.value = true
        // Genders are exposed as string resource ids in the mapper's order, female then male.
        genders.value = GenderMapper.genders.values.toList()
        // Any config result that is not a success leaves attributes null, so all the labels and
        // required flags are null and no error is reported.
        val attributes = (getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH)) as? UseCaseResult.Success)
            ?.data?.config?.data?.firstOrNull()?.attributes
        hints.value = Hints(
            attributes?.lastNameLabel, attributes?.genderFieldLabel, attributes?.mailingAddress1Label, attributes?.mailingAddress2Label,
            attributes?.cityLabel, attributes?.stateLabel, attributes?.postalCodeLabel,
        )
        // The address requirement follows the config's first mailing-address flag.
        AppConfig.instance.setProfileResponse(
            ProfileResponse(listOf(ProfileResult(Location(attributes?.mailingAddress1Req, attributes?.stateRequired))))
        )
        // A missing panelist id is sent as empty text.
        val result = repository.getPanelist(AppConfig.instance.panelistId.orEmpty())
        val panelist = result.data?.data
        if (panelist == null) {
            loading.value = false
            // Loading is cleared before the failure is reported, so the screen does not stay on
            // the spinner.
            return fail(result.error)
        }
        val details = panelist.panelistDetails
        // A failed states call gives an empty list, which leaves the state and city suggestions
        // empty without an error.
        stateOptions = drupalRepository.getStates(details?.country.orEmpty()).data.orEmpty()
        states.value = stateOptions.map { it.name }
        // Fills the cities for the saved state before the profile is shown.
        onStateSelected(details?.state)
        loading.value = false
        profile.value = Profile(
            panelist.gender, panelist.lastName,
            Address(
                details?.address1 ?: panelist.streetAddress, details?.address2, details?.postalCode, details?.state, details?.city,
                details?.cityEnglish, details?.stateEnglish,
            ),
        )
    }

    /** The cities of [state] become the city field's suggestions. */
    fun onStateSelected(state: String?) {
        // A null or unknown state gives an empty list. States [A: x, y], picking "A" gives [x, y],
        // and picking "B" gives [].
        cities.value = stateOptions.firstOrNull { it.name == state }?.cities.orEmpty()
    }

    fun updateProfile(lastName: String, gender: String, streetAddress1: String, streetAddress2: String, city: String, zip: String, state: String) {
        viewModelScope.launch {
            loading.value = true
            // Sends the values exactly as given, so the gender must already be in the server's
            // form.
            val result = repository.saveProfile(
                AppConfig.instance.panelistId.orEmpty(),
                mapOf(
                    "lastName" to lastName, "gender" to gender, "address1" to streetAddress1, "address2" to streetAddress2,
                    "city" to city, "postalCode" to zip, "state" to state,
                ),
            )
            loading.value = false
            // Only success sets updateSuccess; it is never reset here, so it stays true after the
            // first save.
            if (result.error == null) updateSuccess.value = true else fail(result.error)
        }
    }

    private fun fail(cause: Throwable?) {
        // A network cause goes to error; any other cause, including null, goes to failure, so
        // failure can be set to null.
        if (cause != null && ApiClient.isNetwork(cause)) error.value = cause else failure.value = cause
    }
}

/**
 * Ignores modelClass and always builds an EditProfileViewModel from the three given dependencies.
 */
class EditProfileViewModelFactory(
    private val repository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository,
    private val getConfigFileUseCase: GetConfigFileUseCase,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        EditProfileViewModel(repository, drupalRepository, getConfigFileUseCase) as T
}

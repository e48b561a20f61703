/*
 * Drives the edit-profile screen through a single action stream. LoadProfile fetches the panelist,
 * the states of the panelist's country and the config labels, then publishes the form fields.
 * CitySelected swaps in the cities of a chosen state, and SaveProfile validates the form and sends
 * it to the account server. All three steps share the cached states list, so city lookups depend
 * on a load having run first. Each outcome is published as an EditProfileState on state; failures
 * are sorted into server, network or unknown.
 */
package editprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.shared.core.util.EmailPasswordValidator
import base.UseCaseResult
import com.google.gson.annotations.SerializedName
import config.CacheMode
import config.ConfigFileRequest
import config.GetConfigFileUseCase
import core.AppConfig
import form.FormField
import form.FormField.ChoiceFieldModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import repository.DrupalRepository
import repository.OnePAccountRepository
import validation.ValidationError
import javax.inject.Inject

/** What the edit-profile screen asks of its view model. */
sealed class EditProfileAction {
    object LoadProfile : EditProfileAction()
    data class CitySelected(val state: String?) : EditProfileAction()
    data class SaveProfile(
        val lastName: String, val genderId: String, val address1: String, val address2: String, val city: String,
        val cityId: Int?, val postalCode: String, val stateName: String, val stateId: Int?,
        val stateOptions: List<ChoiceFieldModel.Choice>,
    ) : EditProfileAction()
}

/** What the edit-profile screen shows. */
sealed class EditProfileState {
    object Loading : EditProfileState()
    data class Loaded(
        val lastNameField: FormField<*>, val genderField: FormField<*>?, val address1Field: FormField<*>, val address2Field: FormField<*>,
        val stateField: ChoiceFieldModel<String>, val cityField: FormField<*>, val postalCodeField: FormField<*>,
    ) : EditProfileState()
    data class CityUpdated(val cities: List<ChoiceFieldModel.Choice>) : EditProfileState()
    object Success : EditProfileState()

    sealed class Error : EditProfileState() {
        object Network : Error()
        object Server : Error()
        object Unknown : Error()
        data class Validation(val errors: List<ValidationError>) : Error()
    }
}

/** One state of the panelist's country with its cities. */
data class StateOption(@SerializedName("name") val name: String, @SerializedName("cities") val cities: List<String>?)

/** Loads the panelist's editable profile, checks the form and saves it to the account server. */
class EditProfileViewModel(
    private val repository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository,
    private val getConfigFileUseCase: GetConfigFileUseCase,
) : ViewModel() {
    private val mutableState = MutableLiveData<EditProfileState>()
    val state: LiveData<EditProfileState> = mutableState
    /**
     * Actions are collected by the single coroutine started in init and handled one at a time, in
     * the order they arrive. While load or save is suspended, up to 16 more actions wait in the
     * buffer. Because there is no replay, an action emitted while nothing is collecting is
     * dropped.
     */
    val actions = MutableSharedFlow<EditProfileAction>(extraBufferCapacity = 16)
    /**
     * Filled by load and read by CitySelected and save to map state names to cities. Before the
     * first load it is empty, so every city list comes out empty.
     */
    private var states: List<StateOption> = emptyList()

    init {
        viewModelScope.launch { actions.collect { handle(it) } }
    }

    private suspend fun handle(action: EditProfileAction) {
        when (action) {
            EditProfileAction.LoadProfile -> load()
            is EditProfileAction.CitySelected ->
                mutableState.value = EditProfileState.CityUpdated(cityChoices(states.firstOrNull { it.name == action.state }))
            is EditProfileAction.SaveProfile -> save(action)
        }
    }

    /**
     * Choice ids are 1-based positions rendered as text, so ["Austin","Dallas"] becomes
     * ("1","Austin") and ("2","Dallas"). An id only has meaning together with the list it came
     * from.
     */
    private fun choices(values: List<String>) = values.mapIndexed { i, v -> ChoiceFieldModel.Choice((i + 1).toString(), v) }

    private fun cityChoices(state: StateOption?) = choices(state?.cities.orEmpty())

    /**
     * Builds a required, enabled picker with no placeholder and no error. The label is also used
     * as the field's name.
     */
    private fun selector(label: String?, initial: String?, choices: List<ChoiceFieldModel.Choice>) =
        ChoiceFieldModel<String>(label, null, true, true, initial, label, null, choices)

    private suspend fun load() {
        mutableState.value = EditProfileState.Loading
        val result = repository.getPanelist(AppConfig.instance.panelistId.orEmpty())
        // If the panelist could not be fetched, the error is published through fail and nothing
        // else loads.
        val panelist = result.data?.data ?: return fail(result.error)
        // Uses the panelist's own country first, then the part of the app's country code after
        // '-': "xx-YY" gives "YY", and a code without '-' is used whole. If both are missing, an
        // empty country is used.
        val country = panelist.panelistDetails?.country ?: AppConfig.instance.countryCode?.substringAfter('-') ?: ""
        // If fetching states fails, the list is empty, and the state picker and city lookups have
        // nothing to offer.
        states = drupalRepository.getStates(country).data.orEmpty()
        // Labels come from the first entry of the config file. If the config call does not
        // succeed, every label is null, but the form is still built.
        val attributes = (getConfigFileUseCase.execute(ConfigFileRequest(CacheMode.FORCE_CASH)) as? UseCaseResult.Success)
            ?.data?.config?.data?.firstOrNull()?.attributes
        val details = panelist.panelistDetails
        // Only options that have a label become choices, always in the order F, M, "97", "98". The
        // chosen choice's id is what save later sends as gender.
        val genders = attributes?.genderOptions?.firstOrNull()?.let {
            listOfNotNull(it.f?.let { v -> "F" to v }, it.m?.let { v -> "M" to v }, it.other?.let { v -> "97" to v },
                it.noAnswer?.let { v -> "98" to v })
        }.orEmpty().map { ChoiceFieldModel.Choice(it.first, it.second) }
        // Uses the panelist's saved state if it is among the fetched states, otherwise the first
        // state, or null when no states were fetched.
        val state = states.firstOrNull { it.name == details?.state } ?: states.firstOrNull()
        val cities = cityChoices(state)
        // The gender field is left out when the config offers no gender options. When the chosen
        // state has no cities, the city field is free text. Otherwise it is a picker preset to the
        // saved city if that city is in the list, or else to the first city.
        mutableState.value = EditProfileState.Loaded(
            FormField.TextFieldInput(attributes?.lastNameLabel, panelist.lastName, true),
            if (genders.isEmpty()) null
            else selector(attributes?.genderFieldLabel, genders.firstOrNull { it.id == panelist.gender }?.value, genders),
            FormField.TextFieldInput(attributes?.mailingAddress1Label, details?.address1 ?: panelist.streetAddress),
            FormField.TextFieldInput(attributes?.mailingAddress2Label, details?.address2),
            selector(attributes?.stateLabel, state?.name, choices(states.map { it.name })),
            if (cities.isEmpty()) FormField.TextFieldInput(attributes?.cityLabel, details?.city)
            else selector(attributes?.cityLabel, details?.city?.takeIf { c -> cities.any { it.value == c } } ?: cities.first().value, cities),
            FormField.TextFieldInput(attributes?.postalCodeLabel, details?.postalCode),
        )
    }

    /**
     * Returns at most one error per field, and an empty list means the form passes. Last-name
     * problems are split by the validator's returned message resource: the "required" message
     * becomes Required, and any other non-null result becomes Invalid.
     */
    private fun validate(form: EditProfileAction.SaveProfile): List<ValidationError> = listOfNotNull(
        when (EmailPasswordValidator.validateLastName(form.lastName)) {
            null -> null
            com.jalmetra.lifepoints.R.string.last_name_required -> ValidationError.LastNameError.Required
            else -> ValidationError.LastNameError.Invalid
        },
        ValidationError.GenderError.Required.takeIf { form.genderId.isEmpty() },
        when {
            form.address1.isBlank() -> ValidationError.Address1Error.Required
            EmailPasswordValidator.validateStreetAddress1(form.address1) != null -> ValidationError.Address1Error.TooLong
            else -> null
        },
        ValidationError.Address2Error.TooLong.takeIf { EmailPasswordValidator.validateStreetAddress2(form.address2) != null },
        when {
            form.stateName.isBlank() -> ValidationError.StateError.Required
            // The state must match one of the offered choices by its displayed value, not by its
            // id.
            form.stateOptions.none { it.value == form.stateName } -> ValidationError.StateError.Invalid
            else -> null
        },
        ValidationError.CityError.InvalidCharacters.takeIf { form.cityId == null && EmailPasswordValidator.validateCity(form.city) != null },
        when {
            form.postalCode.isBlank() -> ValidationError.PostalCodeError.Required
            EmailPasswordValidator.validateZip(form.postalCode) != null -> ValidationError.PostalCodeError.Invalid
            else -> null
        },
    )

    private suspend fun save(form: EditProfileAction.SaveProfile) {
        val errors = validate(form)
        if (errors.isNotEmpty()) {
            // Validation errors are published without passing through Loading, so the form stays
            // as the user left it.
            mutableState.value = EditProfileState.Error.Validation(errors)
            return
        }
        mutableState.value = EditProfileState.Loading
        // Converts a picked city id back to its name using the cached cities of the submitted
        // state. For example, "Texas" with ["Austin","Dallas"] and id 2 gives "Dallas". If the id
        // or the state cannot be resolved, the typed city is sent instead.
        val city = form.cityId?.let { id -> cityChoices(states.firstOrNull { it.name == form.stateName }).firstOrNull { it.id == id.toString() }?.value }
            ?: form.city
        val result = repository.saveProfile(
            AppConfig.instance.panelistId.orEmpty(),
            mapOf(
                "lastName" to form.lastName, "gender" to form.genderId, "address1" to form.address1, "address2" to form.address2,
                "city" to city, "postalCode" to form.postalCode, "state" to form.stateName,
            ),
        )
        // The save counts as successful only when the result carries no error.
        if (result.error == null) mutableState.value = EditProfileState.Success else fail(result.error)
    }

    /**
     * Server errors (HTTP status 500 and up) are checked first. Next, ApiClient decides whether
     * the error is a network one. Everything else, including a null error or an HTTP 404, becomes
     * Unknown.
     */
    private fun fail(error: Throwable?) {
        mutableState.value = when {
            error is retrofit2.HttpException && error.code() >= 500 -> EditProfileState.Error.Server
            error != null && com.jalmetra.lifepoints.core.network.ApiClient.isNetwork(error) -> EditProfileState.Error.Network
            else -> EditProfileState.Error.Unknown
        }
    }
}

/** Builds the edit-profile view model with what it needs; the screen gets it injected. */
class EditProfileViewModelFactory @Inject constructor(
    private val repository: OnePAccountRepository,
    private val drupalRepository: DrupalRepository,
    private val getConfigFileUseCase: GetConfigFileUseCase,
) {
    /**
     * Every call returns a new view model that shares the injected repositories and use case.
     */
    fun create() = EditProfileViewModel(repository, drupalRepository, getConfigFileUseCase)
}

/** The [ViewModelProvider.Factory] over [EditProfileViewModelFactory]. */
class EditProfileViewModelFactoryImpl(private val factory: EditProfileViewModelFactory) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: this factory always builds an EditProfileViewModel, so it only works
     * when modelClass is that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create() as T
}

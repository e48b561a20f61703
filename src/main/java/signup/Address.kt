/*
 * Holds the address step of the sign-up wizard. The fragment base injects itself through the
 * fragment component, and the args carry the registration source. AddressViewModel turns each
 * AddressAction sent through actions into AddressUiState values on a LiveData. The first
 * Initialize loads the country's states and builds the form, which is then cached; picking a state
 * rebuilds only the city field. Submitting reads the fields by type, checks them and emits either
 * FieldErrors or Submitted, while server, network and other load failures each map to their own
 * dialog.
 */
package signup

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgs
import app.shared.core.util.EmailPasswordValidator
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.core.network.ApiClient
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.address.SignupAddressFragment
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource
import dagger.hilt.android.internal.managers.FragmentComponentManager
import editprofile.StateOption
import form.FieldError
import form.FieldType
import form.FormField
import form.FormField.ChoiceFieldModel
import form.FormField.TextFieldInput
import kotlinx.coroutines.launch
import repository.DrupalRepository
import rk.AddressRegistrationData
import rk.GenderRegistrationData
import signupterms.SignupStepsInjector
import zk.SignUpViewModelFactory

/** Base of the sign-up steps that the wizard's fragment component injects when they are attached. */
abstract class BaseSignupFragment : Fragment() {
    /**
     * Injection runs after super.onAttach, which comes before onCreate and onCreateView, so
     * injected fields are ready when views are built. The cast requires the fragment to be a
     * SignupAddressFragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as SignupStepsInjector)
            .injectSignupAddressFragment(this as SignupAddressFragment)
    }
}

/**
 * Built from the navigation bundle. The source under the "source" key is required, and a bundle
 * without it throws.
 */
data class SignupAddressFragmentArgs(val source: RegistrationSource) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = SignupAddressFragmentArgs(bundle.getParcelable("source")!!)
    }
}

/**
 * What the step can ask of the view model. Each action is handled synchronously by handle, and
 * only Initialize can start a request.
 */
sealed class AddressAction {
    data class Initialize(val countryCode: String) : AddressAction()
    data class StateSelected(val state: String) : AddressAction()
    data class ValidateAddress(val form: List<FormField<*>?>) : AddressAction()
    data class SubmitAddress(
        val form: List<FormField<*>?>, val genderData: GenderRegistrationData, val regionCode: String, val countryCode: String
    ) : AddressAction()
}

sealed class AddressUiState {
    object Loading : AddressUiState()
    /**
     * city is a FormField, so it can be a text input, for a country with no states, or a choice
     * list.
     */
    data class FormState(
        val address1: TextFieldInput, val address2: TextFieldInput, val state: ChoiceFieldModel<String>,
        val city: FormField<*>, val zip: TextFieldInput
    ) : AddressUiState()
    data class ShowCityOptions(val field: ChoiceFieldModel<String>) : AddressUiState()
    data class FieldErrors(val errors: List<FieldError>) : AddressUiState()
    data class Redirect(val url: String) : AddressUiState()
    data class ShowMessage(val title: String?, val message: String) : AddressUiState()
    object NavigateBack : AddressUiState()

    /** The address passed every check: the host takes it and moves on. */
    data class Submitted(val data: AddressRegistrationData) : AddressUiState()

    sealed class Dialog : AddressUiState() {
        object NoConnection : Dialog()
        object ServerError : Dialog()
        object Failure : Dialog()
        object CountryUnavailable : Dialog()
        data class CitySelector(val field: ChoiceFieldModel<*>) : Dialog()
    }
}

/**
 * The address step: offers the states of the panelist's country and the cities of the state picked, checks
 * the address and hands it on. Lives as long as the wizard, so the form keeps what was typed when the step
 * is left and shown again.
 */
class AddressViewModel(private val context: Context, private val drupalRepository: DrupalRepository) : ViewModel() {
    private val mutableState = MutableLiveData<AddressUiState>()
    val state: LiveData<AddressUiState> = mutableState
    val actions = Actions()
    /**
     * The states and cities from the last successful load. cityField looks cities up here, so load
     * must have filled this before a state is picked.
     */
    private var states: List<StateOption> = emptyList()
    /**
     * The form built by load and updated on each state pick. Once it is set, Initialize shows it
     * again instead of requesting the states.
     */
    private var form: AddressUiState.FormState? = null

    /**
     * An inner class, so send can reach the private handle while callers get only this entry
     * point.
     */
    inner class Actions {
        fun send(action: AddressAction) = handle(action)
    }

    /**
     * Sets LiveData.value, so it must be called on the main thread.
     */
    private fun handle(action: AddressAction) {
        when (action) {
            is AddressAction.Initialize -> form?.let { mutableState.value = it } ?: load(action.countryCode)
            is AddressAction.StateSelected -> form?.let {
                // Ignored until the form exists. Otherwise the city field is rebuilt for the
                // picked state, stored in the form and emitted alone, so the other fields keep
                // their models.
                val city = cityField(action.state)
                form = it.copy(city = city)
                mutableState.value = AddressUiState.ShowCityOptions(city)
            }
            // The fields' values are already in the form's models, which the step shows again on its return.
            is AddressAction.ValidateAddress -> Unit
            is AddressAction.SubmitAddress -> submit(action.form)
        }
    }

    private fun load(countryCode: String) {
        mutableState.value = AddressUiState.Loading
        viewModelScope.launch {
            // countryCode comes as "ll-cc", and the part after the first hyphen is upper-cased, so
            // "en-us" becomes "US". A code with no hyphen is sent whole, upper-cased.
            val result = drupalRepository.getStates(countryCode.substringAfter('-').uppercase())
            val error = result.error
            if (error != null) {
                // Checked in this order: an HTTP status of 500 or more gives ServerError, then a
                // network error gives NoConnection, and anything else, a 404 included, gives
                // Failure.
                mutableState.value = when {
                    error is retrofit2.HttpException && error.code() >= 500 -> AddressUiState.Dialog.ServerError
                    ApiClient.isNetwork(error) -> AddressUiState.Dialog.NoConnection
                    else -> AddressUiState.Dialog.Failure
                }
                // Leaves states and form unset, so the next Initialize sends the request again.
                return@launch
            }
            states = result.data.orEmpty()
            val stateLabel = context.getString(R.string.state)
            val loaded = AddressUiState.FormState(
                TextFieldInput(context.getString(R.string.first_address), "", true, FieldType.ADDRESS_1),
                TextFieldInput(context.getString(R.string.second_address), "", false, FieldType.ADDRESS_2),
                ChoiceFieldModel(
                    stateLabel, stateLabel, true, true, null, "state", null, choices(states.map { it.name }), FieldType.STATE,
                    states.isNotEmpty()
                ),
                // A country without states takes its city as text.
                if (states.isEmpty()) TextFieldInput(context.getString(R.string.city), "", true, FieldType.CITY) else cityField(null),
                TextFieldInput(context.getString(R.string.postalCode), "", true, FieldType.POSTAL_CODE),
            )
            // form is set before the state is emitted, so an Initialize arriving after this shows
            // the cached form.
            form = loaded
            mutableState.value = loaded
        }
    }

    /**
     * Ids are 1-based positions: ["A", "B"] gives Choice("1", "A") and Choice("2", "B"). Ids
     * therefore depend only on list order.
     */
    private fun choices(values: List<String>) = values.mapIndexed { i, v -> ChoiceFieldModel.Choice((i + 1).toString(), v) }

    /** The cities of [state] to pick from; none (and not enabled) until a state is picked. */
    private fun cityField(state: String?): ChoiceFieldModel<String> {
        // A null state, or a name missing from states, yields an empty list. Cities keep their
        // stored order.
        val cities = states.firstOrNull { it.name == state }?.cities.orEmpty()
        val label = context.getString(R.string.city)
        return ChoiceFieldModel(label, label, true, cities.isNotEmpty(), null, "city", null, choices(cities), FieldType.CITY)
    }

    /** A picked option's text, or "" while the selector shows its default label. */
    private fun ChoiceFieldModel<*>.picked() = selectedLabel.takeIf { label -> options.any { it.text == label } }.orEmpty()

    private fun submit(fields: List<FormField<*>?>) {
        // Fields are keyed by fieldType; if two share a type, the last one wins.
        val byType = fields.filterNotNull().associateBy { it.fieldType }
        // A missing field, or a field of another kind, reads as empty. A choice field reads as its
        // picked text.
        fun text(type: FieldType) = when (val field = byType[type]) {
            is TextFieldInput -> field.value.orEmpty()
            is ChoiceFieldModel<*> -> field.picked()
            else -> ""
        }
        val address1 = text(FieldType.ADDRESS_1)
        val address2 = text(FieldType.ADDRESS_2)
        val state = text(FieldType.STATE)
        val city = text(FieldType.CITY)
        val zip = text(FieldType.POSTAL_CODE)
        // Each field yields at most one error. The required check comes first, and only a
        // non-blank value goes on to the validator; address 2 has no required check. The state
        // error needs both no pick and a visible state field, so a country without states passes.
        // For example, a blank address 1 and the zip "ab" give the address-1 required error plus
        // whatever validateZip returns for "ab", if anything.
        val errors = listOfNotNull(
            FieldError(FieldType.ADDRESS_1, R.string.error_address_1_field_required).takeIf { address1.isBlank() }
                ?: EmailPasswordValidator.validateStreetAddress1(address1)?.let { FieldError(FieldType.ADDRESS_1, it) },
            EmailPasswordValidator.validateStreetAddress2(address2)?.let { FieldError(FieldType.ADDRESS_2, it) },
            FieldError(FieldType.STATE, R.string.error_state_field_selection_required)
                .takeIf { state.isEmpty() && byType[FieldType.STATE]?.isVisible == true },
            FieldError(FieldType.CITY, R.string.error_city_field_required).takeIf { city.isBlank() }
                ?: EmailPasswordValidator.validateCity(city)?.let { FieldError(FieldType.CITY, it) },
            FieldError(FieldType.POSTAL_CODE, R.string.postal_code_required).takeIf { zip.isBlank() }
                ?: EmailPasswordValidator.validateZip(zip)?.let { FieldError(FieldType.POSTAL_CODE, it) },
        )
        // Any error stops the submit. Submitted carries the values exactly as read, untrimmed.
        mutableState.value = if (errors.isNotEmpty()) AddressUiState.FieldErrors(errors)
        else AddressUiState.Submitted(AddressRegistrationData(address1, address2, state, city, zip))
    }
}

/** The address step's [ViewModelProvider.Factory] over the wizard's view-model factory; every source gets the same step. */
class AddressViewModelFactory(private val factory: SignUpViewModelFactory, source: RegistrationSource) :
    ViewModelProvider.Factory {
    /**
     * The cast is unchecked: createAddress is returned whatever modelClass asks for, so this
     * factory only serves AddressViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.createAddress() as T
}

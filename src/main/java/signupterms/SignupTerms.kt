/*
 * Runs the sign-up wizard's terms step. The screen sends SignupTermsEvent values into the view
 * model's channel; the view model handles them one at a time and publishes SignupTermsState
 * through LiveData. Load shows the terms and consent boxes, and CheckBoxChanged records each box.
 * Submit checks the required consents, then SignUpUseCase posts the registration form and the
 * server's answer is mapped to the next screen or an error. The factories build the view model
 * from the registration source and a country lookup that is read at submit time.
 */
package signupterms

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgs
import base.Result
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.terms.SignupTermsFragment
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.qualifiers.ApplicationContext
import dialog.DialogHelper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import model.TermsContent
import repository.OnePAccountRepository
import repository.ServerErrorCodes
import rk.AddressRegistrationData
import rk.GenderRegistrationData
import rk.PasswordRegistrationData
import rk.RegistrationData
import javax.inject.Inject

/** Members injection for the sign-up steps that the wizard's fragment component serves. */
interface SignupStepsInjector {
    fun injectSignupTermsFragment(fragment: SignupTermsFragment)
    fun injectSignupAddressFragment(fragment: com.jalmetra.lifepoints.features.social_auth.presentation.signup.address.SignupAddressFragment)
}

/** Base of the terms step: injects it from the host activity's components when attached. */
open class BaseSignupTermsFragment : Fragment() {
    /**
     * Injection runs right after super.onAttach, so injected fields are usable from onCreate on.
     * The cast of this to SignupTermsFragment means only that subclass may extend this base; any
     * other subclass fails with ClassCastException on attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as SignupStepsInjector).injectSignupTermsFragment(this as SignupTermsFragment)
    }
}

data class SignupTermsFragmentArgs(val registrationSource: RegistrationSource) : NavArgs {
    companion object {
        /**
         * The bundle must hold a "registrationSource" parcelable; a missing one throws at the !!.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = SignupTermsFragmentArgs(bundle.getParcelable("registrationSource")!!)
    }
}

sealed class SignupTermsEvent {
    object Load : SignupTermsEvent()
    /**
     * The id is matched against the view model's check-box ids. An unknown id is still recorded,
     * but it affects neither the required check nor the form.
     */
    data class CheckBoxChanged(val id: String, val isChecked: Boolean) : SignupTermsEvent()
    data class Submit(
        val accountDetails: RegistrationData,
        val passwordDetails: PasswordRegistrationData,
        val genderDetails: GenderRegistrationData,
        val addressDetails: AddressRegistrationData,
        val payload: String?,
        val hasCameraPermission: Boolean,
        val signupToken: String?
    ) : SignupTermsEvent()
}

sealed class SignupTermsState {
    object Loading : SignupTermsState()
    data class Content(
        val title: TermsContent.TextItem, val subtitle: TermsContent.TextItem, val terms: TermsContent.TextItem,
        val showSeparator: Boolean, val owner: TermsContent.TextItem, val checkBoxes: TermsContent.CheckBoxSection
    ) : SignupTermsState()
    sealed class Failure : SignupTermsState() {
        object NoInternet : Failure()
        object Server : Failure()
        object Unknown : Failure()
        data class Resource(val errorResource: Int) : Failure()
        data class Message(val message: String) : Failure()
    }
    data class ToolbarVisibility(val isVisible: Boolean) : SignupTermsState()
    data class Captcha(val data: String?, val showError: Boolean) : SignupTermsState()
    object ResetCaptcha : SignupTermsState()
    /**
     * The flag is true only for a normal Jade sign-up, as set in submit.
     */
    data class OpenVerification(val identifier: String, val flag: Boolean) : SignupTermsState()
    /** A social sign-up's answer carries a session (the provider vouched for the e-mail): why-join logs in with it. */
    data class OpenWhyJoin(val token: String, val panelistId: Int) : SignupTermsState()
}

/** What a new panelist gives: the wizard's steps, the consents, and the NuData payload. */
data class SignUpParams(
    val account: RegistrationData, val password: PasswordRegistrationData, val gender: GenderRegistrationData,
    val address: AddressRegistrationData, val countryCode: String, val consents: Map<String, Boolean>, val payload: String?
)

/** The new panelist's id and the one-time token that logs them in. */
data class SignUpResult(val panelistId: Int, val token: String, val email: String)

/** Creates the panelist on the account server. */
class SignUpUseCase @Inject constructor(private val repository: OnePAccountRepository) {
    /**
     * streetAddress joins the non-blank address lines with ", ": ("1 Main St", "") gives "1 Main
     * St", and two filled lines give "1 Main St, Apt 2". trackingConsent is true only when the
     * marketing consent was recorded as true; nudetect may be null.
     */
    suspend fun execute(params: SignUpParams): Result<SignUpResult> {
        val form = mapOf(
            "firstName" to params.account.firstName, "lastName" to params.account.lastName, "email" to params.account.email,
            "dateOfBirth" to params.account.dateOfBirth, "password" to params.password.password, "gender" to params.gender.gender,
            "streetAddress" to listOf(params.address.address1, params.address.address2).filter { it.isNotBlank() }.joinToString(", "),
            "state" to params.address.state, "city" to params.address.city, "zip" to params.address.zip,
            "countryCode" to params.countryCode, "trackingConsent" to (params.consents["marketing"] == true), "nudetect" to params.payload
        )
        // A success must hold a numeric panelistId and a string token and email, or the casts
        // throw; any numeric type is accepted through Number.toInt. A ServerError becomes
        // ErrorCodeResult with the server's code, a Failure passes through unchanged, and any
        // other result becomes a fresh Failure.
        return when (val result = repository.register(form)) {
            is Result.Success -> Result.Success(
                SignUpResult((result.data["panelistId"] as Number).toInt(), result.data["token"] as String, result.data["email"] as String)
            )
            is Result.ServerError -> Result.ErrorCodeResult(result.error.code)
            else -> result as? Result.Failure ?: Result.Failure()
        }
    }
}

/**
 * The terms step: shows the terms and consents, and submits the registration once the required consents are
 * given. The new panelist then confirms their e-mail address (a Jade sign-up gets no resend button there), or, signing
 * up through a social provider, answers why they join.
 */
class SignupTermsViewModel(
    private val context: Context,
    private val source: RegistrationSource,
    private val countryCode: () -> String,
    private val signUpUseCase: SignUpUseCase
) : ViewModel() {
    /**
     * UNLIMITED capacity means senders never wait. The init loop handles events strictly in order,
     * and a Submit holds the loop until its request returns, so events sent in the meantime queue
     * behind it.
     */
    val events = Channel<SignupTermsEvent>(Channel.UNLIMITED)
    private val mutableState = MutableLiveData<SignupTermsState>()
    val state: LiveData<SignupTermsState> = mutableState
    /**
     * terms and privacy are required. marketing is optional, and it is the only consent the form
     * sends, as trackingConsent.
     */
    private val checkBoxes = listOf(
        TermsContent.CheckBoxSection.CheckBoxItem("terms", context.getString(R.string.signup_terms_accept), true, required = true),
        TermsContent.CheckBoxSection.CheckBoxItem("privacy", context.getString(R.string.signup_privacy_accept), true, required = true),
        TermsContent.CheckBoxSection.CheckBoxItem("marketing", context.getString(R.string.signup_marketing_accept), true)
    )
    /**
     * Holds only values that CheckBoxChanged set, so a box never toggled is absent and counts as
     * unchecked in submit.
     */
    private val checked = mutableMapOf<String, Boolean>()

    init {
        viewModelScope.launch { for (event in events) handle(event) }
    }

    private fun text(res: Int, url: String? = null) = context.getString(res).let { TermsContent.TextItem(true, url, SpannableString(it), it) }

    private suspend fun handle(event: SignupTermsEvent) {
        when (event) {
            // Load always shows the separator and gives the terms text the terms URL. The
            // check-box items are built once, so a later Load does not reflect the choices already
            // recorded in checked.
            SignupTermsEvent.Load -> mutableState.value = SignupTermsState.Content(
                text(R.string.signup_terms_title), text(R.string.signup_terms_subtitle),
                text(R.string.signup_terms_text, context.getString(R.string.signup_terms_url)), true,
                text(R.string.signup_terms_owner), TermsContent.CheckBoxSection(checkBoxes)
            )
            is SignupTermsEvent.CheckBoxChanged -> checked[event.id] = event.isChecked
            is SignupTermsEvent.Submit -> submit(event)
        }
    }

    private suspend fun submit(event: SignupTermsEvent.Submit) {
        // For example, with only terms checked, privacy fails this test: the state becomes
        // Failure.Resource with signup_terms_required, and no request is sent.
        if (checkBoxes.any { it.required && checked[it.id] != true }) {
            mutableState.value = SignupTermsState.Failure.Resource(R.string.signup_terms_required)
            return
        }
        mutableState.value = SignupTermsState.Loading
        // checked.toMap() copies the consents at this moment, and countryCode is read now, at
        // submit time.
        val params = SignUpParams(
            event.accountDetails, event.passwordDetails, event.genderDetails, event.addressDetails, countryCode(), checked.toMap(), event.payload
        )
        // A Social source goes to why-join with the session token and panelist id; any other
        // source opens e-mail verification for the returned address. EMAIL_TAKEN gets its own
        // error and other server codes give Failure.Server. NetworkFailure becomes NoInternet, and
        // every other failure becomes Unknown.
        mutableState.value = when (val result = signUpUseCase.execute(params)) {
            is Result.Success -> if (source is RegistrationSource.Social) SignupTermsState.OpenWhyJoin(result.data.token, result.data.panelistId)
                else SignupTermsState.OpenVerification(result.data.email, source is RegistrationSource.Normal.Jade)
            is Result.ErrorCodeResult -> if (result.code == ServerErrorCodes.EMAIL_TAKEN)
                SignupTermsState.Failure.Resource(DialogHelper.ErrorCode.ERR_EMAIL_ALREADY_EXISTS.value) else SignupTermsState.Failure.Server
            is Result.Failure -> if (result.value == failure.NetworkFailure) SignupTermsState.Failure.NoInternet else SignupTermsState.Failure.Unknown
            else -> SignupTermsState.Failure.Unknown
        }
    }
}

/** Builds the terms step's view model; the country comes from the wizard's host. */
class SignupTermsViewModelFactory @Inject constructor(
    @ApplicationContext private val context: Context,
    private val signUpUseCase: SignUpUseCase
) {
    /**
     * Only the application context is injected here, so the view model never holds a screen's
     * context.
     */
    fun create(source: RegistrationSource, countryCode: () -> String) = SignupTermsViewModel(context, source, countryCode, signUpUseCase)
}

/**
 * By default the country is the default locale's country, read anew each time submit calls it.
 */
class SignupTermsViewModelProviderFactory(
    private val factory: SignupTermsViewModelFactory,
    private val source: RegistrationSource,
    private val countryCode: () -> String = { java.util.Locale.getDefault().country }
) : ViewModelProvider.Factory {
    // Always builds a SignupTermsViewModel, whatever modelClass asks for.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create(source, countryCode) as T
}

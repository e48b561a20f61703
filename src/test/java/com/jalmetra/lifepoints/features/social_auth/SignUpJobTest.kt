package com.jalmetra.lifepoints.features.social_auth

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import ak.RegisterNotificationTokenUseCase
import ak.SaveUserInfoUseCase
import ak.SendWhyJoinUseCase
import ak.TokenLoginUseCase
import androidx.fragment.app.Fragment
import bl.WhyJoinState
import com.jalmetra.lifepoints.R
import com.google.android.material.textfield.TextInputLayout
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.SignUpActivity
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.address.SignupAddressFragment
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.steps.BasicInfoStepFragment
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.steps.GenderStepFragment
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.steps.PasswordStepFragment
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.terms.SignupTermsFragment
import com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui.WhyJoinParams
import com.jalmetra.lifepoints.features.social_auth.presentation.why_join.viewmodel.SendWhyJoinViewModel
import com.jalmetra.lifepoints.ui.activity.SignUpMainPageActivity
import config.GetConfigFileUseCase
import core.AppConfig
import dialog.DialogHelper
import fm.findFragment
import lg.PanelConfigurationDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import picker.OptionPickerSheet
import signupterms.SignUpUseCase
import signupterms.SignupTermsEvent
import signupterms.SignupTermsState
import signupterms.SignupTermsViewModel
import signupterms.SignupTermsViewModelFactory
import signupterms.SignupTermsViewModelProviderFactory

/** Sign-up: the main page, the wizard's steps (address included), the terms step's registration and the why-join answer. */
@RunWith(RobolectricTestRunner::class)
class SignUpJobTest : com.jalmetra.lifepoints.StandInTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetAppConfig()

    private fun termsViewModel(source: RegistrationSource): SignupTermsViewModel =
        SignupTermsViewModelProviderFactory(SignupTermsViewModelFactory(app, SignUpUseCase(onePRepository)), source) { "US" }
            .create(SignupTermsViewModel::class.java)

    private fun SignupTermsViewModel.submitWith(email: String, wizard: SignUpActivity? = null): SignupTermsState {
        events.trySend(SignupTermsEvent.CheckBoxChanged("terms", true))
        events.trySend(SignupTermsEvent.CheckBoxChanged("privacy", true))
        val account = wizard?.accountDetails ?: rk.RegistrationData("Al", "Doe", email, "1990-01-01")
        events.trySend(SignupTermsEvent.Submit(account, wizard?.personalDetails ?: rk.PasswordRegistrationData("Secret123"),
            wizard?.contactDetails ?: rk.GenderRegistrationData("F"), wizard?.addressDetails ?: rk.AddressRegistrationData(), null, false, null))
        waitFor { state.value.let { it != null && it !is SignupTermsState.Loading && it !is SignupTermsState.Content } }
        return state.value!!
    }

    @Test
    fun mainPageOpensWizardWhoseStepsAndTermsCreateThePanelistThenWhyJoinLogsIn() {
        val main = Robolectric.buildActivity(SignUpMainPageActivity::class.java).setup().get()
        main.findViewById<EditText>(R.id.email_input)!!.setText("jo@example.com")
        main.findViewById<View>(R.id.register_button)!!.performClick()
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(SignUpActivity::class.java.name, intent.component!!.className)

        val wizard = Robolectric.buildActivity(SignUpActivity::class.java, intent).setup().get()
        fun step() = wizard.supportFragmentManager.findFragment<Fragment>(R.id.nav_host_fragment)
        fun fields() = (step()!!.view as LinearLayout)
        fun next() = wizard.findViewById<View>(R.id.next_button)!!.performClick()
        waitFor { step() is BasicInfoStepFragment }
        assertEquals("jo@example.com", (fields().getChildAt(2) as EditText).text.toString())
        listOf("Jo", "Lee").forEachIndexed { i, text -> (fields().getChildAt(i) as EditText).setText(text) }
        (fields().getChildAt(3) as EditText).setText("1995-02-03")
        next()
        waitFor { step() is PasswordStepFragment }
        (fields().getChildAt(0) as EditText).setText("Secret123")
        next()
        waitFor { step() is GenderStepFragment }
        assertEquals("3 of 5", wizard.findViewById<TextView>(R.id.progress_text)!!.text.toString())
        assertEquals("Secret123", wizard.passwordData().password)
        ((fields().getChildAt(0) as RadioGroup).getChildAt(0) as RadioButton).isChecked = true
        next()

        // Address: the states served for the panelist's country, a state's cities, and a required field left empty.
        waitFor { (step() as? SignupAddressFragment)?.view?.findViewById<View>(R.id.state_field)?.tag != null }
        fun field(id: Int) = step()!!.requireView().findViewById<View>(id)!!
        fun pick(id: Int, option: String) {
            field(id).findViewById<View>(R.id.spinner_button)!!.performClick()
            ShadowLooper.idleMainLooper()
            val sheet = step()!!.parentFragmentManager.fragments.filterIsInstance<OptionPickerSheet>().single()
            val list = sheet.requireView() as ListView
            list.performItemClick(null, sheet.options.indexOf(option), 0)
            ShadowLooper.idleMainLooper()
        }
        assertEquals("4 of 5", wizard.findViewById<TextView>(R.id.progress_text)!!.text.toString())
        field(R.id.address1_field).findViewById<EditText>(R.id.edit_text)!!.setText(" 1 Main St ")
        pick(R.id.state_field, "Texas")
        pick(R.id.city_selector_field, "Austin")
        next()
        ShadowLooper.idleMainLooper()
        assertTrue(step() is SignupAddressFragment)
        assertEquals(app.getString(R.string.postal_code_required), field(R.id.zip_field).findViewById<TextInputLayout>(R.id.layout)!!.error)
        field(R.id.zip_field).findViewById<EditText>(R.id.edit_text)!!.setText("73301")
        next()
        waitFor { step() is SignupTermsFragment }
        assertEquals(rk.AddressRegistrationData("1 Main St", "", "Texas", "Austin", "73301"), wizard.addressDetails)

        val terms = termsViewModel(RegistrationSource.Companion().create(null, null, false, "jo@example.com", false))
        terms.events.trySend(SignupTermsEvent.Load)
        waitFor { terms.state.value is SignupTermsState.Content }
        assertEquals(SignupTermsState.OpenVerification("jo@example.com", false), terms.submitWith("jo@example.com", wizard))

        val whyJoin = SendWhyJoinViewModel(
            SendWhyJoinUseCase(onePRepository), TokenLoginUseCase(onePRepository), SaveUserInfoUseCase(),
            GetConfigFileUseCase(drupalRepository, PanelConfigurationDataSource(prefs)) { "en-us" },
            RegisterNotificationTokenUseCase(onePRepository)
        )
        whyJoin.sendWhyJoin("For the rewards", WhyJoinParams(1003, "confirm-1003", "US", "en-US", "127.0.0.1"))
        waitFor { whyJoin.state.value == WhyJoinState.Success }
        assertTrue(AppConfig.instance.isLoggedIn())
        assertEquals("en-us", AppConfig.instance.userId())
    }

    @Test
    fun resendEmailRefusesAnUnknownAddressThenSendsAndLeadsBackToLogin() {
        val resend = Robolectric.buildActivity(com.jalmetra.lifepoints.ui.activity.SignUpResendEmail::class.java).setup().get()
        val email = resend.findViewById<View>(R.id.email_editText_resendEmail) as EditText
        email.setText("nobody@example.com")
        resend.findViewById<View>(R.id.submit_button)!!.performClick()
        val layout = resend.findViewById<View>(R.id.email_input_layout) as TextInputLayout
        waitFor { layout.error != null }
        email.setText("new@example.com")
        resend.findViewById<View>(R.id.submit_button)!!.performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val success = shadowOf(app).nextStartedActivity
        assertEquals(com.jalmetra.lifepoints.ui.activity.RegistrationResendEmailSuccess::class.java.name, success.component!!.className)
        Robolectric.buildActivity(com.jalmetra.lifepoints.ui.activity.RegistrationResendEmailSuccess::class.java, success).setup().get()
            .findViewById<View>(R.id.back_to_login_button)!!.performClick()
        assertEquals(com.jalmetra.lifepoints.ui.activity.Login::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun registeringATakenEmailIsRefusedAsEmailAlreadyExists() {
        val terms = termsViewModel(RegistrationSource.Companion().create(null, null, false, "alex@example.com", false))
        assertEquals(
            SignupTermsState.Failure.Resource(DialogHelper.ErrorCode.ERR_EMAIL_ALREADY_EXISTS.value),
            terms.submitWith("alex@example.com")
        )
    }
}

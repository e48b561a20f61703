/*
 * Robolectric tests for login with captcha, the sign-up main page, the SignUpActivity wizard,
 * maintenance, resend e-mail, social sign-in, why-join and the legacy Register screen. The wizard
 * helpers read whatever step fragment the nav host holds. fields() assumes that step's root is a
 * LinearLayout whose inputs are direct children in a fixed order, so tests reach fields by child
 * index. The terms view model is built straight from its factories and driven through its events
 * channel, and its state is polled until it leaves Loading and Content. Started activities are
 * read off the application's queue, where peek leaves an intent and nextStartedActivity removes
 * it.
 */
package com.jalmetra.lifepoints.features.social_auth

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalmetra.lifepoints.R
import com.google.android.material.textfield.TextInputLayout
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.SignUpActivity
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.address.SignupAddressFragment
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.steps.BasicInfoStepFragment
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.steps.GenderStepFragment
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.steps.PasswordStepFragment
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.terms.SignupTermsFragment
import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginProvider
import com.jalmetra.lifepoints.features.social_auth.presentation.login.ui.NormalLoginActivity
import com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui.WhyJoinFragment
import com.jalmetra.lifepoints.ui.activity.Login
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.activity.RegistrationMaintenanceActivity
import com.jalmetra.lifepoints.ui.activity.SignUpMainPageActivity
import core.AppConfig
import dialog.DialogHelper
import fm.findFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import picker.OptionPickerSheet
import signinstub.SignInStandIn
import signupterms.SignUpUseCase
import signupterms.SignupTermsEvent
import signupterms.SignupTermsState
import signupterms.SignupTermsViewModel
import signupterms.SignupTermsViewModelFactory
import signupterms.SignupTermsViewModelProviderFactory

/**
 * Signing in and up: the login's captcha, the sign-up main page (its Jade flag), the wizard's steps (password rules, address),
 * maintenance, the terms step's registration, social sign-in and the why-join answer.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpJobTest : com.jalmetra.lifepoints.StandInTest() {
    /**
     * A getter, so it always reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Set by each wizard test before any helper below runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wizard: SignUpActivity

    @Before
    fun setUp() = resetAppConfig()

    /**
     * Every helper below reads the step through this lookup, so it follows whichever step the
     * wizard shows at the time of the call.
     */
    private fun step() = wizard.supportFragmentManager.findFragment<Fragment>(R.id.nav_host_fragment)
    /**
     * The cast fails with ClassCastException on a step whose root is not a LinearLayout.
     */
    private fun fields() = (step()!!.view as LinearLayout)
    /**
     * The next button belongs to the activity, not to the step, so it survives step changes.
     */
    private fun next() = wizard.findViewById<View>(R.id.next_button)!!.performClick()
    /**
     * The !! calls fail fast when no step is shown or the step lacks the view with that id.
     */
    private fun field(id: Int) = step()!!.requireView().findViewById<View>(id)!!
    private fun pick(id: Int, option: String) {
        // Opening the picker adds an OptionPickerSheet, which idling the main looper commits.
        field(id).findViewById<View>(R.id.spinner_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        // single() throws if no sheet or more than one sheet is added, so a sheet left open from
        // an earlier pick would fail here.
        val sheet = step()!!.parentFragmentManager.fragments.filterIsInstance<OptionPickerSheet>().single()
        (sheet.requireView() as ListView).performItemClick(null, sheet.options.indexOf(option), 0)
        // Idling delivers the choice to the field before the next pick reads dependent data, such
        // as the cities that follow a state.
        ShadowLooper.idleMainLooper()
    }

    /** The address step's state and city (the ones served for the panelist's country) and street. */
    private fun fillAddress() {
        // The wait ends only once the state field carries a tag, which this helper takes as the
        // point where the states have arrived.
        waitFor { (step() as? SignupAddressFragment)?.view?.findViewById<View>(R.id.state_field)?.tag != null }
        // The spaces are there on purpose: the address checked later holds "1 Main St", so the
        // street must come out trimmed.
        field(R.id.address1_field).findViewById<EditText>(R.id.edit_text)!!.setText(" 1 Main St ")
        pick(R.id.state_field, "Texas")
        pick(R.id.city_selector_field, "Austin")
    }

    /** The sign-up main page as the app opens it, once it has read the system config; Register hands [email] on to the wizard. */
    private fun registerFromMainPage(email: String): Intent {
        val main = Robolectric.buildActivity(SignUpMainPageActivity::class.java).setup().get()
        // The loading view goes GONE only after the system config was read, and the Jade flag
        // depends on that config.
        waitFor("the system config") { main.findViewById<View>(R.id.loading_view)!!.visibility == View.GONE }
        main.findViewById<EditText>(R.id.email_input)!!.setText(email)
        main.findViewById<View>(R.id.register_button)!!.performClick()
        // Asserts the target is SignUpActivity before handing the intent back for the test to
        // start.
        return shadowOf(app).nextStartedActivity.also { assertEquals(SignUpActivity::class.java.name, it.component!!.className) }
    }

    /**
     * The last lambda always answers "US", whatever the view model asks it.
     */
    private fun termsViewModel(source: RegistrationSource): SignupTermsViewModel =
        SignupTermsViewModelProviderFactory(SignupTermsViewModelFactory(app, SignUpUseCase(onePRepository)), source) { "US" }
            .create(SignupTermsViewModel::class.java)

    private fun SignupTermsViewModel.submitWith(email: String, wizard: SignUpActivity? = null): SignupTermsState {
        // Both boxes are ticked first, since Submit is sent after them through the same channel.
        events.trySend(SignupTermsEvent.CheckBoxChanged("terms", true))
        events.trySend(SignupTermsEvent.CheckBoxChanged("privacy", true))
        // Without a wizard, fixed details are used, so a submit works without walking the steps.
        val account = wizard?.accountDetails ?: rk.RegistrationData("Al", "Doe", email, "1990-01-01")
        events.trySend(SignupTermsEvent.Submit(account, wizard?.passwordDetails ?: rk.PasswordRegistrationData("Secret123"),
            wizard?.genderDetails ?: rk.GenderRegistrationData("F"), wizard?.addressDetails ?: rk.AddressRegistrationData(), null, false, null))
        // Loading and Content are passing states, so the wait ends on the first state that is a
        // result, such as OpenVerification or Failure.
        waitFor { state.value.let { it != null && it !is SignupTermsState.Loading && it !is SignupTermsState.Content } }
        return state.value!!
    }

    @Test
    fun mainPageOpensWizardWhoseStepsAndTermsCreateThePanelist() {
        // Under the LifePoints system an e-mail sign-up is no Jade sign-up.
        val intent = registerFromMainPage("jo@example.com")
        // The default is true, so false here proves the extra was set to false, not merely
        // missing.
        assertFalse(intent.getBooleanExtra("is_jade", true))

        wizard = Robolectric.buildActivity(SignUpActivity::class.java, intent).setup().get()
        waitFor { step() is BasicInfoStepFragment }
        // Child 2 already holds the e-mail handed on from the main page.
        assertEquals("jo@example.com", (fields().getChildAt(2) as EditText).text.toString())
        listOf("Jo", "Lee").forEachIndexed { i, text -> (fields().getChildAt(i) as EditText).setText(text) }
        (fields().getChildAt(3) as EditText).setText("1995-02-03")
        next()
        waitFor { step() is PasswordStepFragment }
        // The account system's password rules: "abc" is refused with their message.
        (fields().getChildAt(0) as EditText).setText("abc")
        next()
        // The error sits on the password field itself, and the step stays on the password step.
        assertEquals(app.getString(R.string.change_password_req), (fields().getChildAt(0) as EditText).error.toString())
        (fields().getChildAt(0) as EditText).setText("Secret123")
        next()
        waitFor { step() is GenderStepFragment }
        // The counter reads "3 of 5" after two steps passed.
        assertEquals("3 of 5", wizard.findViewById<TextView>(R.id.progress_text)!!.text.toString())
        // The password accepted on its step is already held by the wizard.
        assertEquals("Secret123", wizard.passwordData().password)
        ((fields().getChildAt(0) as RadioGroup).getChildAt(0) as RadioButton).isChecked = true
        next()

        // Address: the states served for the panelist's country, a state's cities, and a required field left empty.
        fillAddress()
        // The address is the fourth of five steps.
        assertEquals("4 of 5", wizard.findViewById<TextView>(R.id.progress_text)!!.text.toString())
        next()
        ShadowLooper.idleMainLooper()
        // With the zip code empty, next() leaves the wizard on the address step.
        assertTrue(step() is SignupAddressFragment)
        assertEquals(app.getString(R.string.postal_code_required), field(R.id.zip_field).findViewById<TextInputLayout>(R.id.layout)!!.error)
        field(R.id.zip_field).findViewById<EditText>(R.id.edit_text)!!.setText("73301")
        next()
        waitFor { step() is SignupTermsFragment }
        // The street comes back trimmed, and the second address line is empty.
        assertEquals(rk.AddressRegistrationData("1 Main St", "", "Texas", "Austin", "73301"), wizard.addressDetails)

        val terms = termsViewModel(RegistrationSource.Companion().create(null, null, false, "jo@example.com", false))
        // Load goes in first; waiting for Content means the terms have arrived before submitting.
        terms.events.trySend(SignupTermsEvent.Load)
        waitFor { terms.state.value is SignupTermsState.Content }
        // A successful registration asks to open verification for the same e-mail.
        assertEquals(SignupTermsState.OpenVerification("jo@example.com", false), terms.submitWith("jo@example.com", wizard))

    }

    @Test
    fun resendEmailRefusesAnUnknownAddressThenSendsAndLeadsBackToLogin() {
        val resend = Robolectric.buildActivity(com.jalmetra.lifepoints.ui.activity.SignUpResendEmail::class.java).setup().get()
        val email = resend.findViewById<View>(R.id.email_editText_resendEmail) as EditText
        email.setText("nobody@example.com")
        resend.findViewById<View>(R.id.submit_button)!!.performClick()
        val layout = resend.findViewById<View>(R.id.email_input_layout) as TextInputLayout
        // The unknown address is refused with an error on the input layout and no screen change.
        waitFor { layout.error != null }
        email.setText("new@example.com")
        resend.findViewById<View>(R.id.submit_button)!!.performClick()
        // peek leaves the intent queued, so the next line can still take it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val success = shadowOf(app).nextStartedActivity
        assertEquals(com.jalmetra.lifepoints.ui.activity.RegistrationResendEmailSuccess::class.java.name, success.component!!.className)
        Robolectric.buildActivity(com.jalmetra.lifepoints.ui.activity.RegistrationResendEmailSuccess::class.java, success).setup().get()
            .findViewById<View>(R.id.back_to_login_button)!!.performClick()
        assertEquals(com.jalmetra.lifepoints.ui.activity.Login::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun registeringATakenEmailIsRefusedAsEmailAlreadyExists() {
        // The e-mail belongs to an account the server already holds, so registration is refused.
        val terms = termsViewModel(RegistrationSource.Companion().create(null, null, false, "alex@example.com", false))
        assertEquals(
            SignupTermsState.Failure.Resource(DialogHelper.ErrorCode.ERR_EMAIL_ALREADY_EXISTS.value),
            terms.submitWith("alex@example.com")
        )
    }

    @Test
    fun underTheJadeSystemAnEmailSignUpIsJade() {
        server.setSystem("jade")
        // The default is false, so true proves the flag was set.
        assertTrue(registerFromMainPage("jo@example.com").getBooleanExtra("is_jade", false))
    }

    @Test
    fun signUpUnderMaintenanceOpensTheMaintenanceScreen() {
        server.setMaintenance(true)
        // The intent comes from createIntent, just as the app would build it.
        wizard = Robolectric.buildActivity(SignUpActivity::class.java, SignUpActivity.createIntent(app, email = "jo@example.com", isJade = false)).setup().get()
        // The wizard finishes itself instead of showing a step.
        waitFor { wizard.isFinishing }
        assertEquals(RegistrationMaintenanceActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The shared MaintenanceGate is updated directly after the check.
        appstatus.MaintenanceGate.update(system.SystemResponse("lifepoints", true))
    }

    @Test
    fun socialSignInShowsItsProvidersAndANewUserJoinsThroughTheWizardAndWhyJoin() {
        // Before any login there is no language: the providers show for the panel of the country the address is in.
        val login = Robolectric.buildActivity(NormalLoginActivity::class.java, NormalLoginActivity.Companion().createIntent(app, false, null, false)).setup().get()
        val google = login.findViewById<View>(R.id.social_google_login)!!
        waitFor("the providers") { google.isShown }
        // A null account makes the chosen provider fail, which shows social_login_error.
        SignInStandIn.choose(SocialLoginProvider.GOOGLE, null)
        google.performClick()
        // The refusal must show before any account is chosen.
        waitFor("the refusal") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(app.getString(R.string.social_login_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        // A new user: the wizard starts with the provider's details and has no password step.
        SignInStandIn.choose(SocialLoginProvider.GOOGLE, SignInStandIn.Account("g-7", "Kim", "Green", "kim@example.com"))
        google.performClick()
        waitFor("the wizard") { shadowOf(app).peekNextStartedActivity() != null }
        // The wizard is built from the intent the login queued, so it receives the provider's
        // details.
        wizard = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { step() is BasicInfoStepFragment }
        // The provider's first name, last name and e-mail fill the first three fields.
        assertEquals(listOf("Kim", "Green", "kim@example.com"), (0..2).map { (fields().getChildAt(it) as EditText).text.toString() })
        (fields().getChildAt(3) as EditText).setText("1990-04-05")
        next()
        // The gender step follows basic info directly, which is how the missing password step is
        // checked.
        waitFor { step() is GenderStepFragment }
        ((fields().getChildAt(0) as RadioGroup).getChildAt(1) as RadioButton).isChecked = true
        next()
        fillAddress()
        field(R.id.zip_field).findViewById<EditText>(R.id.edit_text)!!.setText("73301")
        next()
        // The tag on the check box marks the terms step as ready.
        waitFor { (step() as? SignupTermsFragment)?.view?.findViewById<View>(R.id.check_box)?.tag != null }
        (step() as SignupTermsFragment).binding.run { listOf(checkBox1Field, checkBox2Field).forEach { it.checkBox.isChecked = true } }
        next()

        // The registration's session leads to why-join; an empty answer can't be sent, a good one logs the new panelist in.
        waitFor("why-join") { (step() as? WhyJoinFragment)?.view != null }
        val submit = (step() as WhyJoinFragment).binding.btnSubmit
        // With the answer empty, submit starts disabled.
        assertFalse(submit.isEnabled)
        (step() as WhyJoinFragment).binding.editTextWhyJoin.setText("For the rewards")
        submit.performClick()
        waitFor("main") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // No "Something went wrong" follows: the last dialog is still the refusal.
        repeat(20) { ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS) }
        // The latest dialog is still the earlier refusal, so no new error dialog opened after the
        // login.
        assertEquals(app.getString(R.string.social_login_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertTrue(AppConfig.instance.isLoggedIn())
        // The new panelist's language is "en-us", the panel the address's country picked.
        assertEquals("en-us", AppConfig.instance.panelistLanguage())
    }

    @Test
    fun loginAsksForTheCaptchaAfterThreeWrongPasswordsAndLetsASolvedOneIn() {
        // A fixed device id is written before Login is built.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        val form = login.findViewById<View>(R.id.login_form)!!
        val captcha = login.findViewById<android.view.ViewGroup>(R.id.captcha_container)!!
        login.findViewById<EditText>(R.id.email_editText)!!.setText("alex@example.com")
        fun logIn(password: String) {
            login.findViewById<EditText>(R.id.password_editText)!!.setText(password)
            login.findViewById<View>(R.id.login_button)!!.performClick()
        }
        repeat(3) {
            logIn("wrong")
            // Each wrong attempt must show error_login_failure.
            waitFor("wrong password ${it + 1}") { ShadowAlertDialog.getLatestAlertDialog()?.let { d -> shadowOf(d).message.toString() } == app.getString(R.string.error_login_failure) }
            // Clearing the shadow's latest dialog makes the next wait see only the new attempt's
            // dialog.
            ShadowAlertDialog.reset()
        }
        // Then even the right password needs the captcha: it shows, with its error, in place of the form; solved, it lets the login in.
        logIn("Secret123")
        // The captcha replaces the form and shows its error, even with the right password.
        waitFor("the captcha") { captcha.isShown && !form.isShown && login.findViewById<View>(R.id.captcha_error)!!.isShown }
        ((captcha.getChildAt(0) as android.view.ViewGroup).getChildAt(1)).performClick()
        // With the captcha solved, the same password now gets through.
        logIn("Secret123")
        waitFor("main") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // After success the form is back and the captcha hidden.
        assertTrue(form.isShown && !captcha.isShown)
    }

    @Test
    fun theAddressStepsFieldsTakeTextFromTheKeyboard() {
        wizard = Robolectric.buildActivity(SignUpActivity::class.java, SignUpActivity.createIntent(app, email = "jo@example.com", isJade = false)).setup().get()
        waitFor { step() is BasicInfoStepFragment }
        listOf("Jo", "Lee", "jo@example.com", "1995-02-03").forEachIndexed { i, text -> (fields().getChildAt(i) as EditText).setText(text) }
        next()
        waitFor { step() is PasswordStepFragment }
        (fields().getChildAt(0) as EditText).setText("Secret123")
        next()
        waitFor { step() is GenderStepFragment }
        ((fields().getChildAt(0) as RadioGroup).getChildAt(0) as RadioButton).isChecked = true
        next()
        waitFor { (step() as? SignupAddressFragment)?.view?.findViewById<View>(R.id.state_field)?.tag != null }
        for (id in listOf(R.id.address1_field, R.id.address2_field, R.id.zip_field)) {
            // Masking with TYPE_MASK_CLASS keeps only the class bits, so variation flags are
            // ignored and the check is only that the class is plain text.
            assertEquals(InputType.TYPE_CLASS_TEXT, field(id).findViewById<EditText>(R.id.edit_text)!!.inputType and InputType.TYPE_MASK_CLASS)
        }
    }

    @Test
    fun aWhyJoinAnswerThatFailsToSendCanBeSentAgain() {
        wizard = Robolectric.buildActivity(SignUpActivity::class.java, SignUpActivity.createIntent(app, email = "jo@example.com", isJade = false)).setup().get()
        waitFor { step() is BasicInfoStepFragment }
        // The server knows no panelist 9999: it refuses the answer.
        wizard.navigateToWhyJoin("confirm-1003", 9999)
        waitFor("why-join") { (step() as? WhyJoinFragment)?.view != null }
        val screen = (step() as WhyJoinFragment).binding
        screen.editTextWhyJoin.setText("For the rewards")
        screen.btnSubmit.performClick()
        // The refused answer shows something_went_wrong.
        waitFor("the error") { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } == app.getString(R.string.something_went_wrong) }
        // The submit button stays shown, so the answer can be sent again.
        assertTrue(screen.btnSubmit.isShown)
        // The loading overlay is hidden again after the failure.
        assertEquals(View.GONE, wizard.findViewById<View>(R.id.loading_container)!!.visibility)
    }

    @Test
    fun legacyRegistrationGoesOnWhateverTheReferrerAndSendsTheSiteHomeToLogin() {
        // A new install: no ad registration is attributed yet (the tracker keeps one for the whole run).
        core.AnalyticsTracker::class.java.getDeclaredField("adEvent").apply { isAccessible = true }.set(null, null)
        // No ad token in the referrer: the flow goes on at once.
        var goesOn = false
        // The callback runs synchronously, before the assertion below.
        com.jalmetra.lifepoints.ui.viewmodel.RegisterViewModel(drupalRepository).processAdData("utm_source=news") { goesOn = true }
        assertTrue(goesOn)
        // An ad token without its value can't be attributed: the registration page still loads.
        core.AnalyticsTracker.trackReferrer("gclid")
        // The finally block clears the tracked referrer whether the test passes or fails.
        try {
            val register = Robolectric.buildActivity(com.jalmetra.lifepoints.ui.activity.Register::class.java).setup()
            val web = register.get().findViewById<android.webkit.WebView>(R.id.webView)!!
            // The registration page loads although the referrer could not be attributed.
            waitFor("the registration page") { shadowOf(web).lastLoadedUrl?.startsWith("https://www.survey-rewards.example/registration") == true }
            // Counts the log lines that mention RegistrationURL, one per registration page load.
            fun loads() = org.robolectric.shadows.ShadowLog.getLogsForTag("LifePoints").count { it.msg.contains("RegistrationURL") }
            val loaded = loads()
            // The affiliate's page has loaded; a link to the site's home opens the native login and closes the screen.
            shadowOf(web).webViewClient.onPageFinished(web, "https://www.survey-rewards.example/aff_c?offer_id=1&aff_id=2")
            // A link to the site's home is intercepted, which starts Login and finishes this
            // screen.
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://www.survey-rewards.example/")
            assertEquals(Login::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertTrue(register.get().isFinishing)
            // Tearing the activity down first means any pending fallback now meets a destroyed
            // screen.
            register.pause().stop().destroy()
            // The affiliate page's fallback dies with the screen.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
            // An unchanged count means the fallback did not load the registration page again after
            // the screen was destroyed.
            assertEquals(loaded, loads())
        } finally {
            // Clearing with an empty referrer keeps this referrer from reaching later tests.
            core.AnalyticsTracker.trackReferrer("")
        }
    }
}

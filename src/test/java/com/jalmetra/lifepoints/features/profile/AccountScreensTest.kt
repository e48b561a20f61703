/*
 * Drives the account screens and their use cases against the test server, signed in as panelist
 * 1001: loading the profile and unsubscribing, changing the e-mail address and the password,
 * cancelling the membership, editing the profile, the change-e-mail link, gift-card cash-outs and
 * a profile that fails to load. Before each test, setUp gives the shared AppConfig a fresh token,
 * language and panelist and rebuilds the config use case. UI tests open the real screens through
 * Robolectric, follow started intents with nextScreen and poll with waitFor. Effects on the server
 * are then checked by reading them back through the repositories.
 */
package com.jalmetra.lifepoints.features.profile

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import base.Result
import base.UseCaseResult
import changeemailui.ChangeEmailValidation
import changeemailui.ChangeEmailViewState
import com.google.android.material.navigation.NavigationView
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.databinding.ActivityChangePasswordBinding
import com.jalmetra.lifepoints.features.changeEmail.presentation.viewModel.ChangeEmailViewModel
import com.jalmetra.lifepoints.features.changePassword.presentation.ui.ChangePasswordActivity
import com.jalmetra.lifepoints.features.profile.edit.presentation.EditProfileActivity
import com.jalmetra.lifepoints.features.profile.view.presentation.ui.fragment.ProfileFragment
import com.jalmetra.lifepoints.features.profile.view.presentation.ui.viewmodel.ProfileViewModel
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType
import com.jalmetra.lifepoints.features.redemption.ui.options.viewmodel.RedemptionOptionsViewModel
import com.jalmetra.lifepoints.ui.activity.ConfirmActivity
import com.jalmetra.lifepoints.ui.activity.ConfirmChangeEmailActivity
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.activity.UnsubscribeReportActivity
import config.GetConfigFileUseCase
import core.AppConfig
import ei.GetPanelistLoggedInSociallyUseCase
import kotlinx.coroutines.runBlocking
import lg.PanelConfigurationDataSource
import mappers.UnsubscribeReportMapper
import mi.GetProfileFileUseCase
import ni.UnsubscribePanelistUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import redemptionoptions.GetRedemptionOptionsUseCase
import redemptionstatus.RedemptionStatus
import sj.RedemptionOptionsIntent
import state.ProfileViewState
import system.GetSystemUseCase
import unsubscribe.QuestionType
import util.DeepLinkRouter

/** The profile, e-mail, password, membership and redemption jobs against the stand-in server, signed in as alex. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : com.jalmetra.lifepoints.StandInTest() {
    /**
     * Built for each test in setUp from that test's repositories and preferences.
     */
    private lateinit var configFile: GetConfigFileUseCase
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The trailing lambda supplies the language, fixed to en-us to match the language set on
        // AppConfig below.
        configFile = GetConfigFileUseCase(drupalRepository, PanelConfigurationDataSource(prefs)) { "en-us" }
        // AppConfig is a shared singleton, so it is reset first and then given the signed-in
        // token, the language and panelist 1001, which the screens and use cases read.
        resetAppConfig()
        AppConfig.instance.token = logIn()
        AppConfig.instance.setLanguage("en-us")
        AppConfig.instance.setPanelistId("1001")
    }

    /** The main screen's profile tab, opened from the drawer. */
    private fun openProfile(): ProfileFragment {
        val main = startMain().get()
        // Opens the profile the way a user does, through the drawer's profile item, so the main
        // screen's own navigation creates the fragment.
        main.findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(R.id.profile, 0)
        var profile: ProfileFragment? = null
        // The condition both stores the fragment and requires its view, because callers use its
        // binding straight away; a fragment that is added but has no view yet keeps the wait
        // going.
        waitFor("the profile") { profile = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().firstOrNull(); profile?.view != null }
        return profile!!
    }

    /** The next screen of [type] the app starts. */
    private fun nextScreen(type: Class<*>): Intent {
        var next: Intent? = null
        // nextStartedActivity removes each intent it returns, so intents for other screens started
        // in the meantime are dropped while waiting for one whose component matches type.
        waitFor(type.simpleName) { next = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == type.name }; next != null }
        return next!!
    }

    @Test
    fun profileShowsThePanelistAndCancellingEndsTheMembership() = runBlocking {
        // Reads the profile through the same use case the screen uses, in its own nested
        // runBlocking, and expects a success that carries a profile.
        val profile = (runBlocking { GetProfileFileUseCase(onePRepository, configFile, GetPanelistLoggedInSociallyUseCase(local)).execute() }
            as UseCaseResult.Success).data.profile!!
        assertEquals("1001", profile.panelistId)
        assertEquals("Doe", profile.lastName)

        assertTrue(UnsubscribePanelistUseCase(onePRepository).execute() is UseCaseResult.Success)
        val mapper = UnsubscribeReportMapper()
        val model = mapper.toModel(onePRepository.getUnsubscribeReport().data!!)
        // With no answer chosen, the mapper produces no report at all.
        assertNull(mapper.map(model))
        // Marks one question's option as chosen; copy keeps every other question as it was read
        // from the server.
        val answered = model.copy(questions = model.questions.map {
            if (it.id == "too_many_emails_messages") it.copy(type = QuestionType.Option(true)) else it
        })
        // A null error means the server accepted the report, after which the panelist's status
        // reads unsubscribed.
        assertNull(onePRepository.submitUnsubscribeReport("1001", mapper.map(answered)!!).error)
        assertEquals("unsubscribed", onePRepository.getPanelist("1001").data!!.data.status)
    }

    @Test
    fun changeEmailChecksTheAddressThenAsksForConfirmation() {
        val model = ChangeEmailViewModel(ChangeEmailValidation(), emailattributes.ChangeEmailAttributesUseCase(configFile),
            GetSystemUseCase(drupalRepository), changeemail.ChangeEmailUseCase(onePRepository))
        model.submitChangeEmail("not-an-address", "Secret123")
        // Waits for the first state, since validation reports through LiveData and not through a
        // return value.
        waitFor { model.state.value != null }
        assertEquals(ChangeEmailViewState.ErrorState.EmailFormatError, model.state.value)
        // Both fields wrong: both errors reach the screen.
        val shown = mutableListOf<ChangeEmailViewState>()
        // observeForever hands the current value to a new observer at once, so clear() runs before
        // the next submit and only that submit's states are counted.
        model.state.observeForever { shown.add(it) }
        shown.clear()
        model.submitChangeEmail("not-an-address", "")
        waitFor { shown.isNotEmpty() }
        // The errors are posted one at a time, the e-mail format first and then the missing
        // password; reading value alone would show only the last one.
        assertEquals(listOf(ChangeEmailViewState.ErrorState.EmailFormatError, ChangeEmailViewState.ErrorState.PasswordRequiredError), shown)

        model.submitChangeEmail("alex.new@example.com", "Secret123")
        // A valid address and password reach the server, which answers with a request to confirm
        // the new address.
        waitFor { model.state.value is ChangeEmailViewState.ConfirmRequestedState }
        assertTrue((model.state.value as ChangeEmailViewState.ConfirmRequestedState).email!!.contains("alex.new@example.com"))
    }

    @Test
    fun changePasswordFromTheProfileRefusesAWrongCurrentPasswordThenChangesIt() {
        openProfile().binding.changePasswordLayout.performClick()
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java, nextScreen(ChangePasswordActivity::class.java)).setup().get()
        val form = screen.bindingOrNull as ActivityChangePasswordBinding
        // Once the fields have loaded, the loading overlay is gone and the form shows.
        waitFor("the form") { form.container.visibility == View.GONE }
        assertTrue(form.submitButton.isShown)

        // Fills all three fields before clicking, so each case starts from a complete form.
        fun submit(current: String, new: String, again: String) {
            form.oldPasswordEditText.setText(current); form.newPasswordEditText.setText(new); form.reEnterPasswordEditText.setText(again)
            form.submitButton.performClick()
        }
        submit("Secret123", "NewPass123", "NewPass124")
        // Checked at once, with no wait: a mismatch is caught on the screen before any request is
        // made.
        assertEquals(screen.getString(R.string.passwords_must_match), form.reEnterPasswordLayout.error)
        submit("Wrong1234", "NewPass123", "NewPass123")
        // A wrong current password needs the server's answer, so this waits for the refusal on the
        // old-password field.
        waitFor("the refusal") { form.oldPasswordLayout.error == screen.getString(R.string.error_current_password) }

        submit("Secret123", "NewPass123", "NewPass123")
        waitFor("the change") { screen.isFinishing }
        // Signing in with the new password shows the server changed it, not just that the screen
        // closed.
        assertTrue(runBlocking {
            onePRepository.loginWithParams("alex@example.com", "NewPass123", "", "", false, "", "", true, "ua", null)
        } is Result.Success)
    }

    @Test
    fun cancelMembershipAsksAboutThePanelistAndOnlyOkCancelsIt() {
        val profile = openProfile()
        val dialogs = profile.requireActivity().supportFragmentManager
        // Each answer opens the dialog again from the profile and waits until its fragment is
        // gone, so the next call finds a new one.
        fun answer(button: Int) {
            profile.binding.cancelMembershipLayout.performClick()
            var question: androidx.appcompat.app.AlertDialog? = null
            waitFor("the question") {
                // lastOrNull takes the newest ReasonDialogFragment, whose dialog must be an
                // AppCompat AlertDialog that is showing.
                question = dialogs.fragments.filterIsInstance<dialog.ReasonDialogFragment>().lastOrNull()?.dialog as? androidx.appcompat.app.AlertDialog
                question?.isShowing == true
            }
            assertEquals("Cancel the membership of panelist 1001.", question!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
            question!!.getButton(button).performClick()
            waitFor("the answer") { dialogs.fragments.none { it is dialog.ReasonDialogFragment } }
        }
        answer(DialogInterface.BUTTON_NEGATIVE)
        // The negative button leaves the membership active.
        assertEquals("active", runBlocking { onePRepository.getPanelist("1001") }.data!!.data.status)

        answer(DialogInterface.BUTTON_POSITIVE)
        // Only the positive button goes on to the unsubscribe report, passing the panelist id
        // along.
        assertEquals("1001", nextScreen(UnsubscribeReportActivity::class.java).getStringExtra("panelistId"))
    }

    @Test
    fun editProfileOffersTheGendersRefusesAMissingAddressAndSaves() {
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val form = screen.binding
        // The selected gender appears only once the form's choices have loaded.
        waitFor("the form") { form.genderField.getSelectedChoice() != null }
        assertEquals("Female", form.genderField.getText())

        form.saveButton.performClick()
        // The postal-code error signals that validation has run; the address-line error is then
        // read from the same pass.
        waitFor("the field errors") { form.postalCodeField.editText.error != null }
        assertEquals(screen.getString(R.string.error_address_1_field_required), form.address1Field.editText.error)

        // The last name is changed along with the missing fields, so the save can be seen in the
        // reloaded profile.
        form.lastNameField.editText.setText("Smith")
        form.address1Field.editText.setText("1 Main St")
        form.postalCodeField.editText.setText("90001")
        form.saveButton.performClick()
        waitFor("the saved alert") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val profile = (runBlocking { GetProfileFileUseCase(onePRepository, configFile, GetPanelistLoggedInSociallyUseCase(local)).execute() }
            as UseCaseResult.Success).data.profile!!
        assertEquals("Smith", profile.lastName)
        // The form shows Female, while the saved profile holds the code F.
        assertEquals("F", profile.selectedGender)
    }

    @Test
    fun changeEmailLinkSignsInAndEndsOnTheSuccessPageAndAUsedLinkIsRefused() {
        // Built but not set up: it serves only as the context that DeepLinkRouter resolves the
        // link with.
        val main = Robolectric.buildActivity(MainActivity::class.java).get()
        fun open(link: String) = Robolectric.buildActivity(ConfirmChangeEmailActivity::class.java,
            DeepLinkRouter.resolve(main, Intent(Intent.ACTION_VIEW, Uri.parse(link)), true)).setup().get()
        open("https://panel.example/change-email?token=confirm-1001")
        // The link leads on to the confirm screen, whose message is the change-e-mail success
        // text.
        val success = Robolectric.buildActivity(ConfirmActivity::class.java, nextScreen(ConfirmActivity::class.java)).setup().get()
        assertEquals(success.getString(R.string.change_email_success), success.messageView!!.text.toString())

        // The link's token is single use.
        val again = open("https://panel.example/change-email?token=confirm-1001")
        // The second use of the link shows a message dialog instead of moving on.
        waitFor("the error") { again.supportFragmentManager.fragments.any { it is dialog.DialogHelper.MessageFragment } }
    }

    @Test
    fun redemptionOptionsLoadFilterAndCashOut() {
        val model = RedemptionOptionsViewModel(GetRedemptionOptionsUseCase(onePRepository))
        model.onEvent(RedemptionOptionsIntent.LoadOptions(RedemptionType.GIFT_CARD, RedemptionStatus.AVAILABLE))
        // Loading runs asynchronously, while the filtering below is checked with no wait.
        waitFor { model.state.value.options.isNotEmpty() }
        model.onEvent(RedemptionOptionsIntent.FilterOptions("target"))
        // The lower-case filter still matches Target Gift Card and drops every other option.
        assertEquals(listOf("Target Gift Card"), model.state.value.options.map { it.name })

        assertNull(runBlocking { onePRepository.cashOut("1001", "gc-2", "GIFT_CARD") }.error)
        assertEquals(150, runBlocking { onePRepository.getPanelist("1001") }.data!!.data.pointsEarned)
        assertNull(runBlocking { onePRepository.cashOut("1001", "gc-1", "GIFT_CARD") }.error)
        // A second cash-out of gc-2, after the two successful ones, is refused with an error.
        assertTrue(runBlocking { onePRepository.cashOut("1001", "gc-2", "GIFT_CARD") }.error != null)
    }

    @Test
    fun aProfileThatFailsToLoadIsReportedAsAnError() {
        // A panelist id other than the signed-in 1001, so loading the profile fails and the view
        // model has to reach its error state.
        AppConfig.instance.setPanelistId("9999")
        val model = ProfileViewModel(GetProfileFileUseCase(onePRepository, configFile, GetPanelistLoggedInSociallyUseCase(local)),
            GetSystemUseCase(drupalRepository), UnsubscribePanelistUseCase(onePRepository), GetPanelistLoggedInSociallyUseCase(local))
        model.getPageInfo()
        waitFor("the error") { model.state.value is ProfileViewState.Error }
    }
}

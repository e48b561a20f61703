package com.jalmetra.lifepoints.features.profile

import ah.ChangePasswordState
import ah.Validation
import ah.ViewState
import android.app.Application
import base.Result
import base.Result2
import changeemailui.ChangeEmailValidation
import changeemailui.ChangeEmailViewState
import com.jalmetra.lifepoints.features.changeEmail.presentation.viewModel.ChangeEmailViewModel
import com.jalmetra.lifepoints.features.changePassword.presentation.viewModel.ChangePasswordViewModel
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType
import com.jalmetra.lifepoints.features.redemption.ui.options.viewmodel.RedemptionOptionsViewModel
import config.GetConfigFileUseCase
import core.AppConfig
import ei.GetPanelistLoggedInSociallyUseCase
import editprofile.EditProfileAction
import editprofile.EditProfileViewModel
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import redemptionoptions.GetRedemptionOptionsUseCase
import redemptionstatus.RedemptionStatus
import sj.RedemptionOptionsIntent
import system.GetSystemUseCase
import unsubscribe.QuestionType
import validation.ValidationError
import wg.ChangePasswordUseCase

/** The profile, e-mail, password, membership and redemption jobs against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountScreensTest : com.jalmetra.lifepoints.StandInTest() {
    private lateinit var configFile: GetConfigFileUseCase

    @Before
    fun setUp() {
        configFile = GetConfigFileUseCase(drupalRepository, PanelConfigurationDataSource(prefs)) { "en-us" }
        logIn()
        AppConfig.instance.setPanelistId("1001")
    }

    @Test
    fun profileShowsThePanelistAndCancellingEndsTheMembership() = runBlocking {
        val profile = (GetProfileFileUseCase(onePRepository, configFile, GetPanelistLoggedInSociallyUseCase(local)).execute()
            as Result2.Success).data.profile!!
        assertEquals("1001", profile.panelistId)
        assertEquals("Doe", profile.lastName)

        assertTrue(UnsubscribePanelistUseCase(onePRepository).execute() is Result2.Success)
        val mapper = UnsubscribeReportMapper()
        val model = mapper.toModel(onePRepository.getUnsubscribeReport().data!!)
        assertNull(mapper.map(model))
        val answered = model.copy(questions = model.questions.map {
            if (it.id == "too_many_emails_messages") it.copy(type = QuestionType.Option(true)) else it
        })
        assertNull(onePRepository.submitUnsubscribeReport("1001", mapper.map(answered)!!).error)
        assertEquals("unsubscribed", onePRepository.getPanelist("1001").data!!.data.status)
    }

    @Test
    fun changeEmailChecksTheAddressThenAsksForConfirmation() {
        val model = ChangeEmailViewModel(ChangeEmailValidation(), emailattributes.ChangeEmailAttributesUseCase(configFile),
            GetSystemUseCase(drupalRepository), changeemail.ChangeEmailUseCase(onePRepository))
        model.submitChangeEmail("not-an-address", "Secret123")
        waitFor { model.state.value != null }
        assertEquals(ChangeEmailViewState.ErrorState.EmailFormatError, model.state.value)

        model.submitChangeEmail("alex.new@example.com", "Secret123")
        waitFor { model.state.value is ChangeEmailViewState.ConfirmRequestedState }
        assertTrue((model.state.value as ChangeEmailViewState.ConfirmRequestedState).email!!.contains("alex.new@example.com"))
    }

    @Test
    fun changePasswordRefusesAWrongCurrentPassword() {
        val model = ChangePasswordViewModel(xg.GetAttributesUseCase(configFile), Validation(), ChangePasswordUseCase(onePRepository),
            GetSystemUseCase(drupalRepository), analytics.AnalyticsEventBuilder())
        model.changePassword("Secret123", "NewPass123", "NewPass124")
        assertEquals(ViewState.Error.PasswordsMismatch, model.result.value!!.toViewState())

        model.changePassword("Wrong1234", "NewPass123", "NewPass123")
        waitFor { model.result.value !is ChangePasswordState.Loading }
        assertEquals(ViewState.Error.OldPasswordRejected, model.result.value!!.toViewState())

        model.changePassword("Secret123", "NewPass123", "NewPass123")
        waitFor { model.result.value is ChangePasswordState.Success }
    }

    @Test
    fun editProfileRefusesAnEmptyLastNameAndSaves() {
        val model = EditProfileViewModel(onePRepository, drupalRepository, configFile)
        model.actions.tryEmit(EditProfileAction.LoadProfile)
        waitFor { model.state.value is editprofile.EditProfileState.Loaded }
        val state = (model.state.value as editprofile.EditProfileState.Loaded).stateField
        val form = EditProfileAction.SaveProfile("", "F", "1 Main St", "", "", 1, "90001", state.choices.first().value, 1, state.choices)
        model.actions.tryEmit(form)
        waitFor { model.state.value is editprofile.EditProfileState.Error.Validation }
        assertEquals(listOf(ValidationError.LastNameError.Required),
            (model.state.value as editprofile.EditProfileState.Error.Validation).errors)

        model.actions.tryEmit(form.copy(lastName = "Smith"))
        waitFor { model.state.value == editprofile.EditProfileState.Success }
        val saved = onePRepository.let { runBlocking { it.getPanelist("1001") } }.data!!.data
        assertEquals("Smith", saved.lastName)
        assertEquals("Los Angeles", saved.panelistDetails!!.city)
    }

    @Test
    fun redemptionOptionsLoadFilterAndCashOut() {
        val model = RedemptionOptionsViewModel(GetRedemptionOptionsUseCase(onePRepository))
        model.onEvent(RedemptionOptionsIntent.LoadOptions(RedemptionType.GIFT_CARD, RedemptionStatus.AVAILABLE))
        waitFor { model.state.value.options.isNotEmpty() }
        model.onEvent(RedemptionOptionsIntent.FilterOptions("target"))
        assertEquals(listOf("Target Gift Card"), model.state.value.options.map { it.name })

        assertNull(runBlocking { onePRepository.cashOut("1001", "gc-2", "GIFT_CARD") }.error)
        assertEquals(150, runBlocking { onePRepository.getPanelist("1001") }.data!!.data.pointsEarned)
        assertNull(runBlocking { onePRepository.cashOut("1001", "gc-1", "GIFT_CARD") }.error)
        assertTrue(runBlocking { onePRepository.cashOut("1001", "gc-2", "GIFT_CARD") }.error != null)
    }
}

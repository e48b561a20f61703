/*
 * Drives the account flows (email login with lockout and captcha, forgotten password, social
 * login, reset and confirmation links, ad attribution on registration, why-join) by calling
 * view-model methods directly and checking what their LiveData emits and what ends up in the
 * shared AppConfig. Each test builds its view model from the inherited repositories and subscribes
 * with values() before acting. It then polls with waitFor until the asynchronous work has posted,
 * so every assertion reads a list that is already filled. AppConfig is one object for the whole
 * process, so tests that depend on its language or token set them explicitly first.
 */
package com.jalmetra.lifepoints.ui

import ak.CheckJadeUserMigrationUseCase
import ak.JadeLoginUseCase
import ak.RegisterNotificationTokenUseCase
import ak.SaveUserInfoUseCase
import ak.SendWhyJoinUseCase
import ak.TokenLoginUseCase
import analytics.AnalyticsEventBuilder
import android.app.Application
import android.content.Context
import android.os.Looper
import android.util.Base64
import androidx.lifecycle.LiveData
import authmodels.ResendEmailRequest
import authusecases.ResendEmailUseCase
import authusecases.SocialLoginUseCase
import bl.WhyJoinState
import cm.LoginMapper
import com.jalmetra.lifepoints.data.model.base.DeepLink
import com.jalmetra.lifepoints.features.forgotPassword.presentation.viewModel.ForgotPasswordViewModel
import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginProvider
import com.jalmetra.lifepoints.features.social_auth.presentation.login.viewmodel.SocialLoginViewModel
import com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui.WhyJoinParams
import com.jalmetra.lifepoints.features.social_auth.presentation.why_join.viewmodel.SendWhyJoinViewModel
import com.jalmetra.lifepoints.ui.viewmodel.ConfirmRegisterViewModel
import com.jalmetra.lifepoints.ui.viewmodel.LoginViewModel
import com.jalmetra.lifepoints.ui.viewmodel.RegisterViewModel
import com.jalmetra.lifepoints.ui.viewmodel.ResetPasswordViewModel
import config.GetConfigFileUseCase
import configmapper.SocialLoginConfigMapper
import constants.Constants
import core.AnalyticsTracker
import core.AppConfig
import core.PushMessaging
import core.PushTokenSource
import emailattributes.ChangeEmailAttributesUseCase
import forgotpassworddomain.ForgotPasswordUseCase
import kotlinx.coroutines.runBlocking
import lg.PanelConfigurationDataSource
import loginstate.SocialLoginState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import signinstub.SignInStandIn
import system.GetSystemUseCase
import uj.MigrationStateLocalDataSource
import usecase.GetPanelistLocalUseCase
import viewstate.FieldValidator
import viewstate.ForgotPasswordViewState

/** The sign-in, password and registration jobs through their view models, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountJobsTest : com.jalmetra.lifepoints.StandInTest() {
    private lateinit var panelConfig: PanelConfigurationDataSource

    /**
     * Overrides the base hook with whatever access token AppConfig holds at the moment, which is
     * null until some flow has signed in.
     */
    override fun token(): String? = AppConfig.instance.getAccessToken()

    @Before
    fun setUp() {
        // The Robolectric application is attached before anything reads AppConfig, and the panel
        // configuration is built over the base's prefs, so each test starts from the same stores.
        AppConfig.instance.attach(RuntimeEnvironment.getApplication())
        panelConfig = PanelConfigurationDataSource(prefs)
    }

    /**
     * Records every value the LiveData emits into a list. LiveData also delivers its current value
     * on subscribing, so a test must subscribe before acting if it counts emissions from zero. The
     * observer is never removed, so the list keeps growing for the rest of the test.
     */
    private fun <T> values(live: LiveData<T>): MutableList<T> = mutableListOf<T>().also { list -> live.observeForever { list.add(it) } }

    /**
     * The lambda fixes the config language at "en-us"; the why-join test builds its own use case
     * when it needs another language.
     */
    private fun configUseCase() = GetConfigFileUseCase(drupalRepository, panelConfig) { "en-us" }

    /**
     * A login view model wired to the test server through the inherited repositories and the
     * shared panel configuration.
     */
    private fun loginViewModel() = LoginViewModel(
        onePRepository, drupalRepository, ResendEmailUseCase(onePRepository), GetPanelistLocalUseCase(local), GetSystemUseCase(drupalRepository),
        CheckJadeUserMigrationUseCase(onePRepository, MigrationStateLocalDataSource()), JadeLoginUseCase(onePRepository), LoginMapper(),
        MigrationStateLocalDataSource(), AnalyticsEventBuilder(), panelConfig
    )

    @Test
    fun emailLoginChecksCredentialsCaptchaAndConfirmation() {
        val vm = loginViewModel()
        // Subscribed before the first login, so indexes into codes and results follow the order of
        // the attempts.
        val codes = values(vm.errorCode)
        val results = values(vm.loginResult)
        vm.login("alex@example.com", "Secret123", "ad", false, "ua", null)
        // A good password fills loginResult and leaves the e-mail and a non-empty token in
        // AppConfig.
        waitFor("login") { results.isNotEmpty() }
        assertEquals("alex@example.com", AppConfig.instance.email)
        assertTrue(AppConfig.instance.getAccessToken()!!.isNotEmpty())

        vm.login("nobody@example.com", "x", "ad", false, "ua", null)
        waitFor("unknown account") { codes.size == 1 }
        assertEquals(Constants.ErrorCode.WRONG_EMAIL.value, codes[0])
        // Three wrong passwords, each waiting for one more code: it = 0, 1, 2 waits for 2, 3, 4
        // codes. codes[0] is the unknown account, and codes[1] to codes[3] are the three
        // wrong-password errors.
        repeat(3) { vm.login("alex@example.com", "wrong", "ad", false, "ua", null); waitFor("wrong password") { codes.size == 2 + it } }
        assertEquals(Constants.ErrorCode.WRONG_PASSWORD.value, codes[3])

        // A fourth try needs a captcha: the screen gets its token; a payload with it solved lets the login through.
        val captcha = values(vm.captchaUrl)
        vm.login("alex@example.com", "Secret123", "ad", false, "ua", null)
        // Even with the right password this attempt is refused, CAPTCHA_FAILED being the fifth
        // code, and the screen receives the captcha token.
        waitFor("captcha") { captcha.isNotEmpty() && codes.size == 5 }
        assertEquals("captcha-1001", captcha[0])
        assertEquals(Constants.ErrorCode.CAPTCHA_FAILED.value, codes[4])
        // For the solved login, a token source that reports "push" at once is installed and a
        // session id is set. Putting the source back to null and initialising again afterwards
        // keeps it out of later tests.
        PushMessaging.tokenSource = PushTokenSource { onToken, _ -> onToken("push") }
        PushMessaging.initialize()
        AppConfig.instance.sessionId = "session-1"
        // NO_WRAP keeps the Base64 payload on one line.
        val solved = Base64.encodeToString("""{"events":[{"type":"captcha","detail":"solved"}]}""".toByteArray(), Base64.NO_WRAP)
        vm.login("alex@example.com", "Secret123", "ad", false, "ua", solved)
        // Two results, because the first successful login already emitted one.
        waitFor("login after captcha") { results.size == 2 }
        PushMessaging.tokenSource = null
        PushMessaging.initialize()

        val resent = values(vm.isResendEmail)
        // An account whose e-mail is unconfirmed gets RESEND_EMAIL as the sixth code instead of a
        // result.
        vm.login("new@example.com", "Welcome1", "ad", false, "ua", null)
        waitFor("unconfirmed") { codes.size == 6 }
        assertEquals(Constants.ErrorCode.RESEND_EMAIL.value, codes[5])
        vm.resendEmail("new@example.com")
        // Exactly one true must arrive; a false or a second emission would keep the wait from
        // ending.
        waitFor("resend") { resent == listOf(true) }
    }

    @Test
    fun forgotPasswordSendsResetMailOrShowsFieldError() {
        val vm = ForgotPasswordViewModel(FieldValidator(), ForgotPasswordUseCase(onePRepository), ChangeEmailAttributesUseCase(configUseCase()), GetSystemUseCase(drupalRepository))
        val pages = values(vm.viewState)
        // An empty address gives EmailRequired. A known address gives an ErrorMessage state whose
        // text is the sent notice, so success is read from that message.
        vm.submitEmail("", null)
        waitFor("empty") { pages.isNotEmpty() }
        assertEquals(ForgotPasswordViewState.ErrorState.EmailRequired, pages.last())
        vm.submitEmail("alex@example.com", null)
        waitFor("sent") { pages.last() is ForgotPasswordViewState.ErrorMessage }
        assertEquals("We sent an e-mail to alex@example.com", (pages.last() as ForgotPasswordViewState.ErrorMessage).message)
    }

    @Test
    fun socialLoginRoutesKnownNewAndRestrictedPanelists() {
        val vm = SocialLoginViewModel(configUseCase(), ResendEmailUseCase(onePRepository), SocialLoginUseCase(onePRepository), SocialLoginConfigMapper())
        val states = values(vm.state)
        // The config must reach Loaded before socialLoginConfig is read, and it lists the
        // providers in the order asserted.
        vm.getConfigFile()
        waitFor("config") { states.last() is SocialLoginState.Loaded }
        assertEquals(listOf(SocialLoginProvider.FACEBOOK, SocialLoginProvider.GOOGLE), vm.socialLoginConfig!!.providers)
        val manager = signinstub.StandInLoginManager(SocialLoginProvider.GOOGLE)
        // Language is cleared first, so the final check shows that the social logins set it to
        // "en-us".
        AppConfig.instance.setLanguage(null)
        // Each account steers the same manager to another outcome: a known panelist finishes, an
        // unknown one must sign up and a restricted one gets MembershipUnavailable. Only the
        // latest state is checked, and only by its class.
        for ((email, expected) in listOf(
            "alex@example.com" to SocialLoginState.Finished::class, "someone@example.com" to SocialLoginState.SignUpRequired::class,
            "riley@example.com" to SocialLoginState.Error.MembershipUnavailable::class
        )) {
            SignInStandIn.choose(SocialLoginProvider.GOOGLE, SignInStandIn.Account("g-1", "A", "B", email))
            // login() suspends, so runBlocking waits for its result before it is handed to the
            // view model.
            val result = runBlocking { manager.login() }
            vm.handleResendEmailResult(result)
            waitFor(email) { expected.isInstance(states.last()) }
        }
        assertEquals("en-us", AppConfig.instance.panelistLanguage())

        // A resend shows progress while its request runs, then the notice that the mail went out.
        vm.resendEmail("new@example.com")
        // Loading.Show is already the last state when the call returns, before the request has
        // answered.
        assertEquals(SocialLoginState.Loading.Show, states.last())
        waitFor("resend") { states.last() == SocialLoginState.Information }
    }

    @Test
    fun resetPasswordFromLinkSetsTheNewPassword() {
        val vm = ResetPasswordViewModel(onePRepository, drupalRepository, GetSystemUseCase(drupalRepository), configUseCase(), AnalyticsEventBuilder())
        val results = values(vm.getResetResult())
        val alerts = values(vm.getAlertMessage())
        // The link carries the reset token; its third argument stays empty here, while the
        // confirmation test puts its token there.
        val link = DeepLink("https://panel.example/reset", "en-US", "", "new@example.com", null, resetPasswordToken = "reset-1003")
        vm.setDeepLink(link)
        vm.resetPassword("NewSecret1", false, "s", null)
        waitFor("reset") { results.isNotEmpty() }
        // The same link a second time is refused with an alert, so a reset token works once.
        vm.resetPassword("Again1", false, "s", null)
        waitFor("used link") { alerts.isNotEmpty() }
        assertEquals("This reset link is no longer valid", alerts[0])
        // The new password is accepted, yet this account still reports EMAIL_NOT_CONFIRMED: the
        // reset changed the password without confirming the address.
        val login = runBlocking { onePRepository.loginWithParams("new@example.com", "NewSecret1", "", "", false, "", "", true, "ua", null) }
        assertTrue(login is base.Result.ServerError && login.error.code == LoginMapper.ErrorCode.EMAIL_NOT_CONFIRMED.value)
        // A Jade link's token signs the panelist in, with the language the main screen's session check reads.
        AppConfig.instance.setLanguage(null)
        val tokens = values(vm.getToken())
        vm.loginWithToken("confirm-1003")
        waitFor("token login") { tokens.isNotEmpty() }
        assertEquals("en-us", AppConfig.instance.panelistLanguage())
    }

    @Test
    fun registerAttributesAGoogleAdBeforeLoadingThePage() {
        val vm = RegisterViewModel(drupalRepository)
        var proceeded = false
        // The callback runs once attribution is done, so proceeded turning true is the moment the
        // page may load.
        vm.processAdData("utm_source=google&gclid=abc123") { proceeded = true }
        waitFor("attribution") { proceeded }
        assertTrue(AnalyticsTracker.isRegistered())
        // Registration with a gclid leaves the tracker registered and the affiliate URL carrying
        // the offer id.
        assertTrue(AnalyticsTracker.affiliateUrl(RuntimeEnvironment.getApplication())!!.contains("offer_id=501"))
    }

    @Test
    fun confirmRegistrationLogsInWithTheLinkToken() {
        val vm = ConfirmRegisterViewModel(onePRepository, drupalRepository, AnalyticsEventBuilder())
        val results = values(vm.loginResultLiveData)
        // Here the third DeepLink argument is the confirmation token; setDeepLink starts the token
        // login itself, with no further call.
        vm.setDeepLink(DeepLink("https://panel.example/doi", "en-US", "confirm-1003", "new@example.com", null), false, "ua")
        waitFor("token login") { results.isNotEmpty() }
        assertEquals("new@example.com", results[0].panelist.emailAddress)
        // The password login succeeding afterwards shows that the link confirmed the account the
        // reset test found unconfirmed.
        val login = runBlocking { onePRepository.loginWithParams("new@example.com", "Welcome1", "", "", false, "", "", true, "ua", null) }
        assertTrue(login is base.Result.Success)
    }

    @Test
    fun whyJoinLogsTheNewPanelistInOrReportsAConfigThatFailsToLoad() {
        // Builds a fresh view model per call, with the given config language, and returns every
        // state it emitted once something other than Loading has arrived.
        fun send(panelistId: Int, countryCode: String?, language: String): List<WhyJoinState> {
            val vm = SendWhyJoinViewModel(SendWhyJoinUseCase(onePRepository), TokenLoginUseCase(onePRepository), SaveUserInfoUseCase(),
                GetConfigFileUseCase(drupalRepository, panelConfig) { language }, RegisterNotificationTokenUseCase(onePRepository))
            val states = values(vm.state)
            // The token follows from the panelist id: 1003 gives "confirm-1003".
            vm.sendWhyJoin("For the rewards", WhyJoinParams(panelistId, "confirm-$panelistId", countryCode, "en-US", null))
            waitFor("why-join") { states.any { it != WhyJoinState.Loading } }
            return states
        }
        // No config file for the panel's language: the failure shows and the flow ends there.
        assertEquals(listOf(WhyJoinState.Loading, WhyJoinState.Error.Generic), send(1001, "US", "xx-xx"))
        // The params may carry no country code.
        assertEquals(listOf(WhyJoinState.Loading, WhyJoinState.Success), send(1003, null, "en-us"))
    }
}

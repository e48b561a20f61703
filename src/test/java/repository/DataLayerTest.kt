/*
 * Drives the app's repositories and use cases over HTTP, the way the view models call them.
 * onePRepository, drupalRepository, local, prefs, client, server and accessToken are used but not
 * declared in this class. Each test walks one flow: login with surveys, push and help links; login
 * failures that come from the account's state; password and e-mail changes; unsigned calls and a
 * stopped server; and config, system and the maintenance gate. Results are cast straight to the
 * expected Result or UseCaseResult case, so any other case fails the test with a
 * ClassCastException.
 */
package repository

import android.app.Application
import android.content.Context
import appstatus.MaintenanceGate
import base.Result
import base.UseCaseResult
import com.jalmetra.lifepoints.data.model.helpCenterRedeemUrl.APIActivity
import authmodels.ResendEmailRequest
import authusecases.ResendEmailUseCase
import changeemail.ChangeEmailRequest
import changeemail.ChangeEmailUseCase
import changeemail.EmailAlreadyExistsFailure
import changeemail.WrongPasswordFailure
import config.CacheMode
import errors.MessageFailure
import forgotpassworddomain.ForgotPasswordRequest
import forgotpassworddomain.ForgotPasswordUseCase
import wg.ChangePasswordFailure
import wg.ChangePasswordRequest
import wg.ChangePasswordUseCase
import retrofit2.HttpException
import config.ConfigFileRequest
import config.GetConfigFileUseCase
import kotlinx.coroutines.runBlocking
import lg.PanelConfigurationDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.push.PushTokenStandIn
import stubs.server.StubServer
import system.GetSystemUseCase
import system.LifepointsSystem
import usecase.GetPanelistLocalUseCase

/** The repositories and use cases against the stand-in server, as the view models call them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest : com.jalmetra.lifepoints.StandInTest() {
    private lateinit var bridgeRepository: OnePBridgeRepository

    @Before
    fun setUp() {
        // Built for each test from the shared client's bridge API, so it talks to the same server
        // as the other repositories.
        bridgeRepository = OnePBridgeRepository(client.onePBridgeApi)
    }

    private fun login(email: String, password: String) = runBlocking {
        // Every argument except the credentials is fixed. The answer comes back as a Result case,
        // which the callers cast.
        onePRepository.loginWithParams(email, password, "127.0.0.1", "ad", false, "s", "", true, "test", null)
    }

    /**
     * Meant only for Result.ServerError answers; any other case throws and fails the test.
     */
    private fun serverCode(result: Result<*>): Int? = (result as Result.ServerError).error.code

    @Test
    fun loginThenSurveyListAndFinishedSurvey() = runBlocking {
        val country = drupalRepository.fetchCountryByIp() as Result.Success
        assertEquals(true, country.data.data!!.panelList!!.first().isDefault)

        // The address is upper case. StubServer matches addresses without regard to case, so this
        // still finds alex's account, panelist 1001.
        val login = login("ALEX@example.com", "Secret123") as Result.Success
        val panelist = login.data.data!!.panelist
        assertEquals(1001, panelist.panelistId)
        // The signed calls below depend on this token. Without it they fail, as
        // unsignedCallsAndALostServerAreErrors shows.
        accessToken = login.data.data!!.token.accessToken
        // A successful login also stores the panelist locally, and this use case reads it back.
        val kept = GetPanelistLocalUseCase(local)() as Result.Success
        assertEquals(1001, kept.data.panelist!!.panelistId)

        val surveys = onePRepository.getSurveys("1001", accessToken!!, "en-us")
        assertNull(surveys.error)
        assertEquals(listOf(5001, 5002), surveys.data!!.data.studies!!.map { it.projectId })

        // Reporting 5001 as finished credits it once: the status is Complete and the awarded
        // amount comes back as the string "100". Project 5001 then leaves the open survey list.
        val status = onePRepository.fetchSurveyStatus("5001", "1001", "127.0.0.1", null, true).data!!.data
        assertEquals("Complete", status.respondent!!.status)
        assertEquals("100", status.incentivesAwarded!!.amount)
        // 350 is the balance after that credit of 100.
        assertEquals(350, onePRepository.getPanelist("1001").data!!.data.pointsEarned)
        assertEquals(listOf(5002), onePRepository.getSurveys("1001", accessToken!!, "en-us").data!!.data.studies!!.map { it.projectId })
        // A second report for the same survey is answered Duplicate and credits nothing.
        val again = onePRepository.fetchSurveyStatus("5001", "1001", "127.0.0.1", null, true).data!!.data
        assertEquals("Duplicate", again.respondent!!.status)
        // The history includes the entry just added for 5001.
        assertEquals(5, onePRepository.getActivities("1001").data!!.portalResult.size)

        var pushToken: String? = null
        // pushToken must be set by the time the next line reads it. PushTokenStandIn calls onToken
        // before fetch returns.
        core.PushMessaging.tokenSource = PushTokenStandIn(RuntimeEnvironment.getApplication())
        core.PushMessaging.initialize()
        core.PushMessaging.requestToken({ pushToken = it }, { })
        // StubServer reports registered as true only when the request carries an access token it
        // issued.
        assertEquals(true, onePRepository.registerPushToken(pushToken!!, "guid", 1001).data!!.data["registered"])

        // Without an activity, the help address carries the panelist as a query parameter. With an
        // activity, the topic and the activity's values go into the path, as the next check shows.
        assertTrue(bridgeRepository.getZendeskUrl("1001").data!!.data.url.contains("panelist=1001"))
        val activity = APIActivity("Survey 5001", 100, "2024-05-02", "", 5001, 7, "tt_survey")
        assertTrue(bridgeRepository.getHelpSurveyURL("1001", activity).data!!.contains("/topic/survey/transactionType/tt_survey/"))
    }

    @Test
    fun loginErrorsComeFromTheAccountState() {
        // Each failure comes from the account's state: an unknown address, a suspended account,
        // then a wrong password with HTTP 401.
        assertEquals(StubServer.WRONG_EMAIL, serverCode(login("nobody@example.com", "x")))
        assertEquals(StubServer.ACCOUNT_SUSPENDED, serverCode(login("sam@example.com", "Passw0rd!")))
        val wrong = login("alex@example.com", "nope") as Result.ServerError
        assertEquals(StubServer.WRONG_PASSWORD, wrong.error.code)
        assertEquals(401, wrong.error.status.toInt())
        // With the failure above, that makes three. From three failures on, StubServer asks for a
        // solved captcha before it checks the password, so even the right password gets
        // CAPTCHA_REQUIRED. Five failures would lock the account.
        repeat(2) { login("alex@example.com", "nope") }
        assertEquals(StubServer.CAPTCHA_REQUIRED, serverCode(login("alex@example.com", "Secret123")))
        // StubServer checks maintenance before any account route, so it wins over the suspension
        // seen earlier.
        server.setMaintenance(true)
        assertEquals(StubServer.MAINTENANCE, serverCode(login("sam@example.com", "Passw0rd!")))
        // No login in this test succeeded, so nothing was stored locally and the local read is an
        // error.
        assertTrue(runBlocking { GetPanelistLocalUseCase(local).execute() } is UseCaseResult.ErrorResult)
    }

    @Test
    fun passwordAndEmailChangesUpdateThePanelist() = runBlocking {
        // Signing in first is what authorises the password and e-mail changes.
        accessToken = (login("alex@example.com", "Secret123") as Result.Success).data.data!!.token.accessToken
        val changePassword = ChangePasswordUseCase(onePRepository)
        // A wrong current password gives a Result.Failure carrying ChangePasswordFailure. The
        // right one changes the password, after which the old password is refused at login.
        assertEquals(ChangePasswordFailure, (changePassword(ChangePasswordRequest("bad", "New12345")) as Result.Failure).value)
        assertTrue(changePassword(ChangePasswordRequest("Secret123", "New12345")) is Result.Success)
        // This failed login counts one failure. The successful login on the next line sets the
        // count back to zero.
        assertEquals(StubServer.WRONG_PASSWORD, serverCode(login("alex@example.com", "Secret123")))
        assertTrue(login("alex@example.com", "New12345") is Result.Success)

        val changeEmail = ChangeEmailUseCase(onePRepository)
        // StubServer checks the password before the address. So the right password with a taken
        // address gives EmailAlreadyExistsFailure, and a free address with a wrong password gives
        // WrongPasswordFailure.
        assertEquals(EmailAlreadyExistsFailure, (changeEmail(ChangeEmailRequest("sam@example.com", "New12345")) as UseCaseResult.ErrorResult).error)
        assertEquals(WrongPasswordFailure, (changeEmail(ChangeEmailRequest("alex@new.example", "x")) as UseCaseResult.ErrorResult).error)
        assertTrue(changeEmail(ChangeEmailRequest("alex@new.example", "New12345")) is UseCaseResult.Success)

        val forgot = ForgotPasswordUseCase(onePRepository)
        // An unknown address fails with a MessageFailure rather than a server-code failure.
        assertTrue(forgot.execute(ForgotPasswordRequest("nobody@example.com", null)).let { (it as UseCaseResult.ErrorResult).error is MessageFailure })
        assertTrue(forgot.execute(ForgotPasswordRequest("alex@example.com", null)) is UseCaseResult.Success)
        // Resending to an unknown address fails with the WRONG_EMAIL code in the Failure.
        val resend = ResendEmailUseCase(onePRepository)(ResendEmailRequest("nobody@example.com")) as Result.Failure
        assertEquals(StubServer.WRONG_EMAIL, resend.code)
    }

    @Test
    fun unsignedCallsAndALostServerAreErrors() = runBlocking {
        // No login happens in this test, so these signed calls are refused with HTTP 401, which
        // surfaces as HttpException.
        assertTrue(onePRepository.getPanelist("1001").error is HttpException)
        assertTrue(bridgeRepository.getZendeskUrl("1001").error is HttpException)
        // An unknown token gets HTTP 200 with a JSON-RPC error object, and that error's message
        // becomes the result's error message.
        val token = onePRepository.tokenLogin("127.0.0.1", "no-such-token", true, "test")
        assertEquals("nullPanelistId", token.error!!.message)
        // Once stopped, the server accepts no connection, and the repository reports this as
        // NetworkFailure rather than as a server error.
        server.stop()
        val lost = login("alex@example.com", "Secret123") as Result.Failure
        assertEquals(failure.NetworkFailure, lost.value)
    }

    @Test
    fun configAndSystemAreReadAndKept() = runBlocking {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
        var language: String? = "en-us"
        // The lambda captures the var, so the assignment below changes the language that later
        // calls pass. The call is expected to succeed in both cases.
        val useCase = GetConfigFileUseCase(drupalRepository, PanelConfigurationDataSource(prefs)) { language }
        val first = useCase(ConfigFileRequest(CacheMode.FORCE_CASH)) as UseCaseResult.Success
        assertEquals("config-en-us", first.data.config!!.data!!.first().id)
        // The served config leaves out the panel tech integration: it reads as none.
        assertEquals("none", first.data.config!!.data!!.first().attributes!!.jade2Integration)
        language = "xx-xx"
        assertTrue(useCase(ConfigFileRequest(CacheMode.FORCE_CASH)) is UseCaseResult.Success)
        val system = GetSystemUseCase(drupalRepository).execute() as UseCaseResult.Success
        assertTrue(LifepointsSystem.isEnabled(system.data.system, system.data.enabled))

        // The gate is attached with 225. The checks below show isUpdateRequired is true for 150
        // and false for 225.
        MaintenanceGate.attach(GetSystemUseCase(drupalRepository), 225)
        server.setMaintenance(true)
        server.setBlockRootedDevices(true)
        // The gate's check finishes after onForeground returns. The loop polls isUnderMaintenance
        // up to 50 times, 100 ms apart, which is about five seconds, before the assertions run.
        MaintenanceGate.onForeground()
        for (i in 0 until 50) if (!MaintenanceGate.isUnderMaintenance()) Thread.sleep(100)
        assertEquals(Pair(true, null), MaintenanceGate.maintenanceStatus())
        assertTrue(!MaintenanceGate.isUpToDate())
        assertTrue(MaintenanceGate.isUpdateRequired(150) && !MaintenanceGate.isUpdateRequired(225))
        // Expected to reflect the blocking of rooted devices turned on above, once the gate has
        // fetched the system settings again.
        assertTrue(core.PushMessaging.shouldBlockRootedDevices())
    }

    @Test
    fun aKeptConfigWithoutEntriesGivesTheResendDialogNoAttributes() {
        val kept = PanelConfigurationDataSource(prefs)
        // A kept config whose data list is empty.
        kept.saveConfig(com.google.gson.Gson().fromJson("{\"data\":[]}", com.jalmetra.lifepoints.data.model.configFile.ConfigFileJsonRequest::class.java))
        val dialog = com.jalmetra.lifepoints.ui.viewmodel.ResendDialogViewModel(GetConfigFileUseCase(drupalRepository, kept) { "en-us" })
        val seen = mutableListOf<Any?>()
        // observeForever records every value the LiveData takes. A single null means the dialog
        // got no attributes and nothing else.
        dialog.attributes.observeForever { seen += it }
        assertEquals(listOf(null), seen)
    }
}

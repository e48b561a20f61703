/*
 * Gives each test a fresh StubServer with ApiSettings pointed at it. Before every test it rebuilds
 * the preferences, the local data source, the ApiClient and both repositories, and after every
 * test it stops the server. Requests get their token through token(), which logIn fills and
 * subclasses may override. The helpers reach private fields by reflection, answer a WebView
 * permission request on the spot, and pump the main looper until a condition holds.
 */
package com.jalmetra.lifepoints

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import base.Result
import com.jalmetra.lifepoints.core.network.ApiClient
import com.jalmetra.lifepoints.core.network.ApiSettings
import com.google.android.material.tabs.TabLayout
import com.jalmetra.lifepoints.data.model.extToken.Token
import com.jalmetra.lifepoints.ui.activity.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import repository.DrupalRepository
import repository.OnePAccountRepository
import stubs.server.StubServer
import usecase.PanelistLocalDataSource

/** A test against the stand-in server (stubs/server), started for each test, with the app's repositories pointed at it. */
abstract class StandInTest {
    protected lateinit var server: StubServer
    protected lateinit var prefs: SharedPreferences
    protected lateinit var local: PanelistLocalDataSource
    protected lateinit var client: ApiClient
    protected lateinit var onePRepository: OnePAccountRepository
    protected lateinit var drupalRepository: DrupalRepository
    /** The access token the repositories' calls carry: the one [logIn] got. */
    protected var accessToken: String? = null

    /**
     * This is open so a subclass can send another token, or none, without touching accessToken.
     */
    protected open fun token(): String? = accessToken

    @Before
    fun startStandIn() {
        server = StubServer.start(0)
        ApiSettings.baseUrl = server.baseUrl()
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
        local = PanelistLocalDataSource(prefs)
        // The token is handed to the client as a lambda rather than a value, so the client can see
        // a token that logIn sets later.
        client = ApiClient { token() }
        onePRepository = OnePAccountRepository(client.onePApi, local)
        drupalRepository = DrupalRepository(client.drupalApi)
    }

    @After
    fun stopStandIn() = server.stop()

    /** AppConfig is one instance for the whole run: binds it to this test's preferences, with nothing kept in memory. */
    /** The stand-in's data, as it holds it now. */
    protected fun standIn() = StubServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(server) as com.google.gson.JsonObject

    /** Whether the page's camera and microphone request from [origin] is granted (null: not answered). */
    protected fun WebChromeClient.grants(origin: String): Boolean? {
        // granted is read right after onPermissionRequest returns, so only an answer given during
        // that call counts. An answer given later is missed, and null comes back.
        var granted: Boolean? = null
        onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse(origin)
            override fun getResources(): Array<String> = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<String>?) { granted = true }
            override fun deny() { granted = false }
        })
        return granted
    }

    protected fun resetAppConfig() {
        // Sets the shared AppConfig's private prefs field to null and empties its memory map,
        // dropping whatever earlier tests left there.
        core.AppConfig::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(core.AppConfig.instance, null)
        (core.AppConfig::class.java.getDeclaredField("memory").apply { isAccessible = true }.get(core.AppConfig.instance) as MutableMap<*, *>).clear()
    }

    /** Logs the shipped panelist in at the stand-in; later calls carry the token. */
    protected fun logIn(): Token {
        // The cast fails the test with ClassCastException on any result that is not a success, and
        // the !! below fails with NullPointerException when data is missing.
        val login = runBlocking {
            onePRepository.loginWithParams("alex@example.com", "Secret123", "127.0.0.1", "ad", false, "s", "", true, "test", null)
        } as Result.Success
        return login.data.data!!.token.also { accessToken = it.accessToken }
    }

    /**
     * Starts the main screen of a signed-in panelist and waits, as the user does, until its tabs show: it builds the
     * tabs, the pages and the drawer's actions only once the system config has come back from the server.
     */
    protected fun startMain(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { main ->
            waitFor("the main screen's tabs") { main.get().findViewById<TabLayout>(R.id.tab_layout)!!.tabCount == 4 }
        }

    /** Runs the main looper until [done] holds, so view-model coroutines get their answers. */
    protected fun waitFor(what: String = "the answer", done: () -> Boolean) {
        // Up to 500 rounds of 10 ms looper time and 10 ms of sleep, about five seconds of each,
        // before the test fails.
        repeat(500) {
            // The clock moves on with each step, so delayed posts (a screen's short pause before it moves on) run too.
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS)
            // done is checked after each idle, so even a condition that already holds costs one 10
            // ms step.
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }
}

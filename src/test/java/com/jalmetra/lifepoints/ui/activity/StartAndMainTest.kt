/*
 * Starts real activities under Robolectric and follows the app from screen to screen by reading
 * the intents it starts: splash routing through permission prompts, login, logout, links from
 * e-mails, campaign pushes and the status screens. nextScreen() is the common step: it advances
 * the main looper in small slices, sleeps so background calls can answer, and returns the first
 * started intent with an explicit component. Tests that may pass through permission screens loop
 * on nextScreen until they reach the screen they expect. AppConfig is reset before each test, so a
 * session exists only when a test sets one or signs in.
 */
package com.jalmetra.lifepoints.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import bg.LoggingFlags
import com.google.android.material.navigation.NavigationView
import com.jalmetra.lifepoints.data.model.base.DeepLink
import com.jalmetra.lifepoints.manager.PushListenerService
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.extToken.Token
import core.AppConfig
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/**
 * The start (splash routing and first-run prompts, links from e-mails), the main screen's session check and logout,
 * campaign pushes, and the status screens.
 */
@RunWith(RobolectricTestRunner::class)
class StartAndMainTest : com.jalmetra.lifepoints.StandInTest() {
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetAppConfig()

    /** The next screen the app opens, waiting for background calls to come back. */
    private fun nextScreen(): Intent? {
        // Up to 100 rounds of a 50 ms looper step plus a 50 ms sleep, about five seconds of real
        // waiting, before giving up with null.
        repeat(100) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            // Intents without a component are taken off the queue and skipped, so implicit intents
            // never count as the next screen.
            shadowOf(app).nextStartedActivity?.takeIf { it.component != null }?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun splashAsksCameraThenAudioKeepsFlagOnDenialAndRoutesNewUserToMain() {
        // Camera is granted, yet the splash still sends the camera prompt first and then the audio
        // one.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val camera = nextScreen()!!
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), camera.getStringArrayExtra("PERMISSION"))
        Robolectric.buildActivity(PermissionActivity::class.java, camera).setup()
        val audio = nextScreen()!!
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), audio.getStringArrayExtra("PERMISSION"))
        // The denial is handed straight to onRequestPermissionsResult, as no system dialog answers
        // here. Routing must still reach the main screen with the requested flag set.
        Robolectric.buildActivity(PermissionActivity::class.java, audio).setup().get()
            .onRequestPermissionsResult(1001, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(MainActivity::class.java.name, nextScreen()!!.component!!.className)
        assertTrue(AppConfig.instance.hasRequestedPermissions())
    }

    @Test
    fun splashWithStartLoginOpensLogin() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        Robolectric.buildActivity(SplashScreenActivity::class.java, Intent(app, SplashScreenActivity::class.java).putExtra("start_login", true)).setup()
        var next = nextScreen()!!
        // Both permissions are granted, yet permission screens may still come first, so each one
        // is run until another screen appears.
        while (next.component!!.className == PermissionActivity::class.java.name) {
            Robolectric.buildActivity(PermissionActivity::class.java, next).setup()
            next = nextScreen()!!
        }
        assertEquals(Login::class.java.name, next.component!!.className)
    }

    @Test
    fun logoutClearsSessionAndRestartsAtSplash() {
        // A token in AppConfig is what lets the main screen open with a session instead of
        // forwarding to sign-up.
        AppConfig.instance.token = Token("access", 0, "3600", "1", "j", "o", "1", "refresh", "s", "bearer")
        AppConfig.instance.setLanguage("en-gb")
        val activity: Activity = startMain().get()
        activity.findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(R.id.logout, 0)
        var next = nextScreen()
        // Screens started on the way are skipped; null ends the loop, and the assertion below then
        // fails.
        while (next != null && next.component!!.className != SplashScreenActivity::class.java.name) next = nextScreen()
        assertEquals(SplashScreenActivity::class.java.name, next!!.component!!.className)
        // Logout leaves no token in AppConfig.
        assertNull(AppConfig.instance.token)
    }

    @Test
    fun loginScreenChecksFieldsThenSignsInAndOpensMain() {
        // A device always has its id; the host's settings start empty.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        assertEquals(View.GONE, login.findViewById<View>(R.id.send_log_button)!!.visibility)
        // With both fields empty the click stops at validation and puts the password-required
        // message on the password layout.
        login.findViewById<View>(R.id.login_button)!!.performClick()
        assertEquals(app.getString(R.string.password_required),
            login.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.password_input_layout)!!.error.toString())
        login.findViewById<android.widget.EditText>(R.id.email_editText)!!.setText("alex@example.com")
        login.findViewById<android.widget.EditText>(R.id.password_editText)!!.setText("Secret123")
        login.findViewById<View>(R.id.login_button)!!.performClick()
        var next = nextScreen()
        while (next != null && next.component!!.className != MainActivity::class.java.name) next = nextScreen()
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals("alex@example.com", AppConfig.instance.email)
        // The first of the panels the country lookup gave is kept as the alternate panel.
        assertEquals("en-us", AppConfig.instance.alternatePanels)
        // It ends on the main screen's four tabs.
        val main = startMain(next).get()
        assertEquals(View.GONE, main.findViewById<View>(R.id.send_logs_button)!!.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.reset_logs_button)!!.visibility)
        // A restart: the session comes back from the stored preferences.
        resetAppConfig()
        startMain()
    }

    @Test
    fun logButtonsShowOnlyWithLoggingOn() {
        // The flag is global, so finally turns it off again even when the assertion fails, and
        // later tests see the default.
        LoggingFlags.loggingEnabled = true
        try {
            assertEquals(View.VISIBLE, Robolectric.buildActivity(Login::class.java).setup().get().findViewById<View>(R.id.send_log_button)!!.visibility)
        } finally {
            LoggingFlags.loggingEnabled = false
        }
    }

    @Test
    fun memberSiteLinkOpensItsScreenAsAndroidDeliversIt() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The screen the link leads to, as Android resolves and starts it; null when no activity takes the link.
        fun open(link: String): Intent? {
            // Marked BROWSABLE, as a link from a browser or mail app would be, so only activities
            // that accept such links match.
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
            // singleOrNull gives null when no activity matches, or more than one, and open then
            // returns null.
            val found = app.packageManager.queryIntentActivities(view, 0).singleOrNull()?.activityInfo ?: return null
            // setClassName makes the intent explicit for the matched activity, as Android delivers
            // it.
            Robolectric.buildActivity(Class.forName(found.name).asSubclass(Activity::class.java), view.setClassName(app, found.name)).setup()
            var next = nextScreen()!!
            while (next.component!!.className == PermissionActivity::class.java.name) {
                Robolectric.buildActivity(PermissionActivity::class.java, next).setup()
                next = nextScreen()!!
            }
            return next
        }
        val reset = open("https://www.members.example/reset-password?resetPasswordToken=r1&locale=en-US")!!
        assertEquals(ResetPassword::class.java.name, reset.component!!.className)
        // The token from the query string arrives in the reset screen's DeepLink extra.
        assertEquals("r1", (reset.getSerializableExtra("deepLink") as DeepLink).resetPasswordToken)
        // A confirmation link without its token leads to the main screen; another site's links don't open the app.
        assertEquals(MainActivity::class.java.name, open("https://www.members.example/confirm")!!.component!!.className)
        assertNull(open("https://www.surveyhub.example/reset-password?resetPasswordToken=r1"))
    }

    @Test
    fun campaignPushShowsANotificationWhoseTapOpensMainAndIsTracked() {
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // The manifest must register PushListenerService for the messaging event action, or pushes
        // would never reach it.
        assertEquals(PushListenerService::class.java.name, app.packageManager.queryIntentServices(event, 0).single().serviceInfo.name)
        val service = Robolectric.buildService(PushListenerService::class.java).create().get()
        // Feeds a RECEIVE intent with the given extras straight to the service, as if the
        // messaging system had delivered it.
        fun push(vararg data: Pair<String, String>) =
            service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").apply { data.forEach { putExtra(it.first, it.second) } })
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // A message that is not the campaign's (no message id) is neither kept nor shown.
        push("google.message_id" to "0:1", "title" to "Hello")
        assertEquals(0, notifications.allNotifications.size)
        // With _mId and _dId present the message counts as the campaign's, and one notification
        // with its title is shown.
        push("google.message_id" to "0:2", "_mId" to "m-1", "_dId" to "d-1", "title" to "New survey", "body" to "50 points")
        val shown = notifications.allNotifications.single()
        assertEquals("New survey", shown.extras.getString(Notification.EXTRA_TITLE))
        // Starting the main screen with the notification's saved content intent stands for the
        // tap; the last "notificationC" log must carry both ids.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(shown.contentIntent).savedIntent).setup()
        val tracked = ShadowLog.getLogsForTag("notificationC").last().msg
        assertTrue(tracked, tracked.contains("_mId=m-1") && tracked.contains("_dId=d-1"))
    }

    @Test
    fun mainWithoutSessionOpensSignUp() {
        // With no token after the reset, the main screen forwards to sign-up.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(SignUpMainPageActivity::class.java.name, nextScreen()!!.component!!.className)
    }

    @Test
    fun rootedDeviceOpensRootingScreenWhenBlocked() {
        // Having this package installed, with root blocking turned on at the server, makes the
        // main screen open the rooting screen.
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        server.setBlockRootedDevices(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(RootingActivity::class.java.name, nextScreen()!!.component!!.className)
    }

    @Test
    fun statusScreensAct() {
        val update = Robolectric.buildActivity(InAppUpdateActivity::class.java).setup().get()
        update.findViewById<View>(R.id.update_button)!!.performClick()
        // The update button starts an activity in the com.android.vending package.
        assertEquals("com.android.vending", shadowOf(app).nextStartedActivity.`package`)
        val rooting = Robolectric.buildActivity(RootingActivity::class.java).setup().get()
        rooting.findViewById<View>(R.id.close_button)!!.performClick()
        // The close button finishes the rooting screen.
        assertTrue(rooting.isFinishing)
        // The confirmation screen reports the page it was opened as.
        Robolectric.buildActivity(ConfirmActivity::class.java,
            ConfirmActivity.LAUNCHER.createIntent(app, ConfirmActivity.ConfirmType.CHANGE_EMAIL_SUCCESS_PAGE, null)).setup()
        assertEquals("__Screen Name : __ConfirmActivity CHANGE_EMAIL_SUCCESS_PAGE", ShadowLog.getLogsForTag("LifePoints").last().msg)
    }

    @Test
    fun splashDescribesItsSpinnerRoutesOnceThoughRotatedAndLeavesTheBackStack() {
        // Marking permissions as requested keeps the splash away from the permission screens, so
        // its only next screen is the main one.
        AppConfig.instance.markPermissionsRequested()
        // Rotated while the system config is on its way: only the splash on show routes, and it closes behind the next screen.
        val splash = synchronized(server) { Robolectric.buildActivity(SplashScreenActivity::class.java).setup().recreate() }
        assertEquals(app.getString(R.string.loading_spinner), splash.get().findViewById<View>(R.id.splash_spinner)!!.contentDescription)
        assertEquals(MainActivity::class.java.name, nextScreen()!!.component!!.className)
        // About a second of further looper steps gives a second routing time to show up; none may.
        repeat(20) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(splash.get().isFinishing)
    }

    @Test
    fun loginWhileTheAccountServerIsOutEndsItsSpinner() {
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        // A tracking link with a transaction id: the id is what is noted.
        val web = login.findViewById<android.webkit.WebView>(R.id.webView)!!
        // The WebView client handles the tracking URL itself and logs its transaction id under the
        // tag "saving".
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://start.panel.example/t?transaction_id=t1")
        assertEquals("t1", ShadowLog.getLogsForTag("saving").last().msg)
        val loading = login.findViewById<View>(R.id.loading_layout)!!
        // The loading overlay stays until the system config has arrived, so the form is used only
        // after it goes.
        waitFor("the system config") { !loading.isShown }
        server.setAccountServerDown(true)
        login.findViewById<android.widget.EditText>(R.id.email_editText)!!.setText("alex@example.com")
        login.findViewById<android.widget.EditText>(R.id.password_editText)!!.setText("Secret123")
        login.findViewById<View>(R.id.login_button)!!.performClick()
        // The spinner shows as soon as the click sends the login, and must hide again when the
        // account server fails.
        assertTrue(loading.isShown)
        waitFor("the spinner to end") { !loading.isShown }
    }
}

package com.jalmetra.lifepoints.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.google.android.material.navigation.NavigationView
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
import org.robolectric.shadows.ShadowLooper

/** The start (splash routing and first-run prompts), the main screen's session check and logout, and the status screens. */
@RunWith(RobolectricTestRunner::class)
class StartAndMainTest : com.jalmetra.lifepoints.StandInTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetAppConfig()

    /** The next screen the app opens, waiting for background calls to come back. */
    private fun nextScreen(): Intent? {
        repeat(100) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            shadowOf(app).nextStartedActivity?.takeIf { it.component != null }?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun splashAsksCameraThenAudioKeepsFlagOnDenialAndRoutesNewUserToMain() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val camera = nextScreen()!!
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), camera.getStringArrayExtra("PERMISSION"))
        Robolectric.buildActivity(PermissionActivity::class.java, camera).setup()
        val audio = nextScreen()!!
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), audio.getStringArrayExtra("PERMISSION"))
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
        while (next.component!!.className == PermissionActivity::class.java.name) {
            Robolectric.buildActivity(PermissionActivity::class.java, next).setup()
            next = nextScreen()!!
        }
        assertEquals(Login::class.java.name, next.component!!.className)
    }

    @Test
    fun logoutClearsSessionAndRestartsAtSplash() {
        AppConfig.instance.setSessionToken(Token("access", 0, "3600", "1", "j", "o", "1", "refresh", "s", "bearer"))
        AppConfig.instance.setUserId("en-gb")
        val activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        activity.findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(R.id.logout, 0)
        var next = nextScreen()
        while (next != null && next.component!!.className != SplashScreenActivity::class.java.name) next = nextScreen()
        assertEquals(SplashScreenActivity::class.java.name, next!!.component!!.className)
        assertNull(AppConfig.instance.sessionToken())
    }

    @Test
    fun loginScreenChecksFieldsThenSignsInAndOpensMain() {
        // A device always has its id; the host's settings start empty.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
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
    }

    @Test
    fun mainWithoutSessionOpensSignUp() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(SignUpMainPageActivity::class.java.name, nextScreen()!!.component!!.className)
    }

    @Test
    fun rootedDeviceOpensRootingScreenWhenBlocked() {
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        server.setBlockRootedDevices(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(RootingActivity::class.java.name, nextScreen()!!.component!!.className)
    }

    @Test
    fun statusScreensAct() {
        val update = Robolectric.buildActivity(InAppUpdateActivity::class.java).setup().get()
        update.findViewById<View>(R.id.update_button)!!.performClick()
        assertEquals("com.android.vending", shadowOf(app).nextStartedActivity.`package`)
        val rooting = Robolectric.buildActivity(RootingActivity::class.java).setup().get()
        rooting.findViewById<View>(R.id.close_button)!!.performClick()
        assertTrue(rooting.isFinishing)
    }
}

/*
 * Tests NuDetectManager together with NuDataHelper and the NuDataSdk singleton. Touches are fed
 * through the activity window's callback, the way the system delivers them. The payload the
 * manager returns is Base64-encoded JSON, which the tests decode to read the page and count the
 * events. NuDataSdk.getInstance() is state shared across the tests, and updatePayload and reset
 * are what empty it.
 */
package nudata

import android.app.Activity
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.widget.FrameLayout
import java.util.EnumSet
import kotlinx.coroutines.runBlocking
import nudetect.NuDetectManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NuDataSessionTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val manager = NuDetectManager()

    private fun touch() {
        val now = SystemClock.uptimeMillis()
        // One ACTION_DOWN at (1, 1) is all that is needed to produce one touch event.
        activity.window.callback.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    }

    private fun payload() = runBlocking {
        // getPayload suspends, so it runs inside runBlocking. It is decoded with NO_WRAP, which
        // accepts Base64 without line breaks.
        JSONObject(String(Base64.decode(manager.getPayload(), Base64.NO_WRAP)))
    }

    @Test
    fun payloadCarriesTheInteractionsRecordedWhileTheScreenIsShown() {
        // initialize reports success as a Boolean. The page name given here comes back in the
        // payload's settings.
        assertTrue(runBlocking { manager.initialize("LoginNMA", 1) })
        val monitor = NuDataHelper()
        monitor.start(activity, EnumSet.allOf(NuDataHelper.Permission::class.java))
        touch()
        monitor.stop()
        // This touch comes after stop and must not be recorded, which is why the payload holds
        // exactly one event.
        touch()
        val sent = payload()
        assertEquals("LoginNMA", sent.getJSONObject("settings").getString("page"))
        assertEquals(1, sent.getJSONArray("events").length())
        assertEquals("touch", sent.getJSONArray("events").getJSONObject(0).getString("type"))

        // Replacing the payload with EMPTY_PAYLOAD drops the recorded events.
        NuDataSdk.getInstance().updatePayload(NuDataSdk.EMPTY_PAYLOAD)
        assertEquals(0, payload().getJSONArray("events").length())
    }

    @Test
    fun captchaGoesIntoItsContainerOnlyWithAToken() = runBlocking {
        manager.initialize("ForgotPasswordNMA", 1)
        val container = FrameLayout(activity)
        // An empty challenge token places nothing and returns false.
        assertFalse(manager.showCaptcha("", container))
        assertTrue(manager.showCaptcha("challenge-1", container))
        // The captcha's view becomes the container's first child.
        assertSame(NuDataSdk.getInstance().getCaptcha()!!.getView(), container.getChildAt(0))
        // reset also drops the captcha held by the shared NuDataSdk.
        manager.reset()
        assertEquals(null, NuDataSdk.getInstance().getCaptcha())
    }
}

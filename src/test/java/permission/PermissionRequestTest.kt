/*
 * Tests that PermissionRequester.await opens PermissionActivity with the requested permissions and
 * then resumes with the answer given through PermissionHelper.callback. The call is started
 * undispatched on the Unconfined dispatcher, so it runs on this thread up to its first suspension.
 * By then the activity has been started and the callback set, and the lines after the async call
 * rely on both.
 */
package permission

import android.Manifest
import android.app.Activity
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import permissions.PermissionHelper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PermissionRequestTest {

    @Test
    fun awaitOpensThePermissionScreenAndReturnsItsAnswer() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // If the call were started lazily or on another thread, nextStartedActivity and
        // PermissionHelper.callback could still be null when they are read.
        val answer = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            PermissionRequester.await(activity, arrayOf(Manifest.permission.CAMERA))
        }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.jalmetra.lifepoints.ui.activity.PermissionActivity", started.component!!.className)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), started.getStringArrayExtra("PERMISSION"))
        // What PermissionActivity does once the user has answered.
        PermissionHelper.callback!!.onDenied()
        // onDenied resumes the waiting call, which answers PermissionResult.Denied.
        assertEquals(PermissionResult.Denied, answer.await())
    }
}

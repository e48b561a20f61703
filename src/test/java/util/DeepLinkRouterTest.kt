/*
 * Tests DeepLinkRouter.resolve. It turns a VIEW intent's URI into an Intent for the screen the
 * link names, with the link's values in a DeepLink extra, or into null when there is nothing to
 * open. The path picks the screen and the query supplies the fields. configValid must be true for
 * any link to be routed.
 */
package util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.jalmetra.lifepoints.data.model.base.DeepLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeepLinkRouterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    private fun resolve(link: String?, configValid: Boolean = true): Intent? {
        // A null link leaves the intent with no data, the first case nothingToRoute checks.
        val intent = Intent(Intent.ACTION_VIEW).apply { if (link != null) data = Uri.parse(link) }
        return DeepLinkRouter.resolve(activity, intent, configValid)
    }

    /**
     * The routed intent carries the parsed link as a Serializable extra named deepLink.
     */
    private fun Intent.deepLink() = getSerializableExtra("deepLink") as DeepLink

    @Test
    fun linksOpenTheirScreenWithTheLinkParameters() {
        val register = resolve("https://panel.example/confirm?token=abc&locale=fr-FR&email=a%40b.c&doi=true")!!
        assertEquals("com.jalmetra.lifepoints.ui.activity.ConfirmRegisterActivity", register.component!!.className)
        with(register.deepLink()) {
            assertEquals("abc", token)
            assertEquals("fr-FR", locale)
            assertEquals("a@b.c", email)
            assertTrue(doi)
        }

        // reset-password reads its token from resetPasswordToken and also reads the isJade flag.
        val reset = resolve("https://panel.example/reset-password?resetPasswordToken=r1&isJade=true")!!
        assertEquals("com.jalmetra.lifepoints.ui.activity.ResetPassword", reset.component!!.className)
        assertEquals("r1", reset.deepLink().resetPasswordToken)
        assertTrue(reset.deepLink().isJade)

        // A path alone is enough for the survey invite. The target screen is in the app's own
        // package.
        val invite = resolve("https://panel.example/survey/invite")!!
        assertEquals("com.jalmetra.lifepoints.ui.activity.ConfirmSurveyInviteActivity", invite.component!!.className)
        assertEquals(activity.packageName, invite.component!!.packageName)
    }

    @Test
    fun nothingToRoute() {
        assertNull(resolve(null))
        // This is the same kind of link that routes above, but it gives null when configValid is
        // false.
        assertNull(resolve("https://panel.example/confirm?token=abc", configValid = false))
        // confirm without a token and an unknown path both give null.
        assertNull(resolve("https://panel.example/confirm"))
        assertNull(resolve("https://panel.example/somewhere?token=abc"))
    }
}

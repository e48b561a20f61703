/*
 * Opens the main screen with an account-linking type, follows it to the Compose link-account
 * screen and reads that screen through its semantics tree. Helpers find the Compose root under the
 * window and flatten its nodes. They read the nodes' texts and click by text by running a node's
 * OnClick action directly. The test checks PayPal's link page and the Back button, then picks
 * Venmo on the rewards tab and checks its verification page.
 */
package com.jalmetra.lifepoints.features.redemption

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.jalmetra.lifepoints.features.redemption.ui.linkAccount.LinkAccountActivity
import com.jalmetra.lifepoints.ui.activity.MainActivity
import core.AppConfig
import nj.RewardsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rewards tab hands a method that has to be linked or verified first to the link-account screen (Compose). */
@RunWith(RobolectricTestRunner::class)
class LinkAccountActivityTest : com.jalmetra.lifepoints.StandInTest() {
    /**
     * Depth-first search through the view tree for the first view that is a Compose root.
     */
    private fun root(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    /**
     * Flattens the tree in pre-order, each node before its children, so the texts come out in tree
     * order.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(nodes: List<SemanticsNode>) = nodes.mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

    private fun LinkAccountActivity.shown() = nodes(root(window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)

    /**
     * Picks the first clickable node whose own subtree shows the text, and runs its click action
     * instead of sending a touch.
     */
    private fun LinkAccountActivity.tap(text: String) =
        shown().first { SemanticsActions.OnClick in it.config && text in texts(nodes(it)) }.config[SemanticsActions.OnClick].action!!.invoke()

    /** The link-account screen that [main] started last, with the texts it shows. */
    private fun opened(main: MainActivity, vararg shows: String): LinkAccountActivity {
        // peek leaves the intent queued, so the nextStartedActivity on the next line can still
        // take it.
        waitFor("the link-account screen") { shadowOf(main).peekNextStartedActivity()?.component?.className == LinkAccountActivity::class.java.name }
        val screen = Robolectric.buildActivity(LinkAccountActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The texts must match exactly and in order, so the wait also shows that nothing extra is
        // on screen.
        waitFor("its texts") { texts(screen.shown()) == listOf("Back", *shows, "Link new account", "Select another method") }
        return screen
    }

    @Test
    fun aMethodToLinkOrVerifyOpensTheLinkAccountScreenWhoseButtonOpensItsPage() {
        resetAppConfig()
        AppConfig.instance.token = logIn()
        AppConfig.instance.setLanguage("en-gb")
        AppConfig.instance.setPanelistId("1001")
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, accountLinkingType = "PAYPAL")).setup().get()

        // PayPal, not linked yet: its button opens the link-account page; Back closes the screen.
        val paypal = opened(main, "Link your PayPal account", "PayPal", "Enter the email address of your PayPal account.")
        paypal.tap("Link new account")
        assertEquals("https://rewards.example/link/paypal", shadowOf(paypal).nextStartedActivity.dataString)
        paypal.tap("Back")
        assertTrue(paypal.isFinishing)

        // Venmo, picked on the rewards tab, waits for verification: its button opens the resolution page.
        val methods = main.supportFragmentManager.fragments.filterIsInstance<RewardsFragment>().first().binding.methods
        (0 until methods.childCount).map { methods.getChildAt(it) as Button }.first { it.text == "VENMO" }.performClick()
        val venmo = opened(main, "Link your Venmo account", "PayPal", "Your Venmo account needs to be verified first.")
        venmo.tap("Link new account")
        assertEquals("https://rewards.example/verify", shadowOf(venmo).nextStartedActivity.dataString)
    }
}

/*
 * Follows a gift-card cash-out from the rewards tab, through the Compose options screen and the
 * cash-out screen, back to the tab, then cuts off the server to check the load-more error. Each
 * screen is started by hand from the intent the previous one recorded. The options screen is read
 * through its semantics tree with the same root and node helpers as the link-account test. The
 * balance and the history are compared before and after: 250 points and four entries, then 150
 * points and five entries.
 */
package com.jalmetra.lifepoints.features.redemption

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import base.Result
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.material.tabs.TabLayout
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionOption
import com.jalmetra.lifepoints.features.redemption.ui.cashout.RedemptionCashoutActivity
import com.jalmetra.lifepoints.features.redemption.ui.options.RedemptionOptionsActivity
import core.AppConfig
import kotlinx.coroutines.runBlocking
import nj.RewardsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.OnePAccountRepository
import usecase.PanelistLocalDataSource

/**
 * A cash-out from the rewards tab (LifePoints system): the options screen (Compose) shows the method's options, a pick
 * opens the cash-out, and back on the tab the balance and the history are the server's new ones.
 */
@RunWith(RobolectricTestRunner::class)
class RedemptionOptionsActivityTest : com.jalmetra.lifepoints.StandInTest() {
    /**
     * Depth-first search for the view that hosts the Compose content.
     */
    private fun root(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    @Test
    fun aCashOutFromTheRewardsTabShowsTheNewBalanceAndHistoryBackOnTheTab() {
        val app = RuntimeEnvironment.getApplication()
        resetAppConfig()
        // Signed in as alex (250 points), with the panelist kept where the app keeps it.
        val login = runBlocking {
            OnePAccountRepository(client.onePApi, PanelistLocalDataSource(app.getSharedPreferences("lifepoints", Context.MODE_PRIVATE)))
                .loginWithParams("alex@example.com", "Secret123", "127.0.0.1", "ad", false, "s", "", true, "test", null)
        } as Result.Success
        // The token is taken from the login's own answer, so the tab's requests run as alex.
        AppConfig.instance.token = login.data.data!!.token
        AppConfig.instance.setLanguage("en-gb")
        AppConfig.instance.setPanelistId("1001")

        val main = startMain()
        // Tab 1 is the rewards tab; the wait below needs its four history entries to be loaded.
        main.get().findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.select()
        var rewards: RewardsFragment? = null
        waitFor("the rewards tab") {
            rewards = main.get().supportFragmentManager.fragments.filterIsInstance<RewardsFragment>().firstOrNull()
            rewards?.binding?.history?.adapter?.count == 4
        }
        val tab = rewards!!.binding
        assertEquals("250 points", tab.balance.text.toString())
        (0 until tab.methods.childCount).map { tab.methods.getChildAt(it) as Button }.first { it.text == "GIFT_CARD" }.performClick()
        waitFor("the options screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == RedemptionOptionsActivity::class.java.name }
        // The main screen is paused and stopped as it would be under the options screen, so the
        // later restart and resume are a real return to it.
        main.pause().stop()

        // Built from the intent that the tab started, which takes that intent off the queue.
        val optionsScreen = Robolectric.buildActivity(RedemptionOptionsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        fun shown() = nodes(root(optionsScreen.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        // An option is a node tagged redemption_option_ whose subtree has exactly that name as a
        // text.
        fun option(name: String) = shown().firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("redemption_option_") == true &&
                nodes(node).any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == name }
        }
        waitFor("the options") { option("Target Gift Card") != null }
        option("Amazon Gift Card")!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The pick starts the cash-out for a result and carries the chosen option, gc-1, as a
        // parcelable.
        val cashOutRequest = shadowOf(optionsScreen).nextStartedActivityForResult.intent
        assertEquals("gc-1", cashOutRequest.getParcelableExtra("redemption_option", RedemptionOption::class.java)!!.id)

        // The cash-out button is the last child of the content's first view group, and its text is
        // checked before the click.
        val cashOut = Robolectric.buildActivity(RedemptionCashoutActivity::class.java, cashOutRequest).setup().get()
        (cashOut.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).let { it.getChildAt(it.childCount - 1) as Button }
            .also { assertEquals(cashOut.getString(R.string.redemption_cashout_button), it.text.toString()) }.performClick()
        waitFor("the cash-out") { cashOut.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(cashOut).resultCode)
        // The cash-out's result closes the options screen too, and the user is back on the tab.
        shadowOf(optionsScreen).receiveResult(cashOutRequest, Activity.RESULT_OK, null)
        assertTrue(optionsScreen.isFinishing)
        main.restart().resume()

        // 250 points less the 100 for gc-1 leaves 150, and the redemption adds a fifth history
        // entry.
        waitFor("the new balance") { tab.balance.text.toString() == "150 points" && tab.history.adapter?.count == 5 }
        assertTrue((0 until 5).any { (tab.history.adapter.getItem(it) as String).contains("Redeemed gc-1") })

        // More history while the server can't be reached: the spinner ends and the connection error shows.
        com.jalmetra.lifepoints.core.network.ApiSettings.baseUrl = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        tab.loadMore.performClick()
        waitFor("the connection error") { main.get().supportFragmentManager.fragments.any { it is dialog.DialogHelper.MessageFragment } }
        // After the failure the spinner is hidden and not left running.
        assertEquals(View.GONE, tab.progress.visibility)
    }
}

package com.jalmetra.lifepoints.features.redemption

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionOption
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType
import com.jalmetra.lifepoints.features.redemption.ui.cashout.RedemptionCashoutActivity
import com.jalmetra.lifepoints.features.redemption.ui.options.RedemptionOptionsActivity
import core.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import redemptionstatus.RedemptionStatus

/** The redemption-options screen (Compose) against the stand-in server: its options show, and a pick opens the cash-out. */
@RunWith(RobolectricTestRunner::class)
class RedemptionOptionsActivityTest : com.jalmetra.lifepoints.StandInTest() {
    override fun token(): String? = AppConfig.instance.sessionToken

    private fun root(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    @Test
    fun showsTheOptionsOfTheSelectedTypeAndAPickOpensTheCashOut() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig.instance.attach(app)
        AppConfig.instance.setSessionToken(logIn())
        AppConfig.instance.setPanelistId("1001")
        val giftCard = RedemptionMethod("m-1", "", RedemptionStatus.AVAILABLE, RedemptionType.GIFT_CARD, "", "")
        val charity = RedemptionMethod("m-2", "", RedemptionStatus.AVAILABLE, RedemptionType.CHARITY, "", "")
        RedemptionOptionsActivity.start(app, listOf(giftCard, charity), giftCard)
        val activity = Robolectric.buildActivity(RedemptionOptionsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val screen = root(activity.window.decorView)!!.semanticsOwner
        fun shown() = nodes(screen.unmergedRootSemanticsNode)
        waitFor("the options") { shown().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Target Gift Card" } }
        assertEquals(listOf("Amazon Gift Card", "Target Gift Card"), shown().mapNotNull { node ->
            node.config.getOrNull(SemanticsProperties.TestTag)?.takeIf { it.startsWith("redemption_option_") }
                ?.let { nodes(node).firstNotNullOf { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() } }
        })

        shown().first { it.config.getOrNull(SemanticsProperties.TestTag) == "redemption_option_1" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val cashOut = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(RedemptionCashoutActivity::class.java.name, cashOut.component!!.className)
        assertEquals("gc-2", cashOut.getParcelableExtra("redemption_option", RedemptionOption::class.java)!!.id)
    }
}

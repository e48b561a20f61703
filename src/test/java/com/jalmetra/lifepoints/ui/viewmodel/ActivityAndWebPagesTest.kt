package com.jalmetra.lifepoints.ui.viewmodel

import analytics.AnalyticsEventBuilder
import android.app.Application
import androidx.lifecycle.LiveData
import config.GetConfigFileUseCase
import lg.PanelConfigurationDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import repository.OnePAccountRepository
import repository.OnePBridgeRepository
import usecase.GetPanelistLocalUseCase

/** The activity tab's and the web pages' view models against the stand-in server, signed in as a panelist. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityAndWebPagesTest : com.jalmetra.lifepoints.StandInTest() {
    private lateinit var refreshToken: String

    @Before
    fun setUp() {
        refreshToken = logIn().refreshToken
    }

    /** Runs the main looper until [live] holds a value (the view models resume on the main thread). */
    private fun <T> await(live: LiveData<T>): T {
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            live.value?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no value")
    }

    @Test
    fun activityTabLoadsHistorySortsAndRedeems() {
        val config = GetConfigFileUseCase(drupalRepository, PanelConfigurationDataSource(prefs)) { "en-us" }
        val vm = ActivityViewModel(onePRepository, drupalRepository, OnePBridgeRepository(client.onePBridgeApi),
            GetPanelistLocalUseCase(local), AnalyticsEventBuilder(), config)

        vm.getActivities()
        val history = await(vm.filteredActivities)
        assertEquals(listOf("a-1", "a-2", "a-3", "a-4"), history.map { it.id })
        assertEquals("500" to 250.0, await(vm.panelistPoints))
        vm.hasPointsToRedeem()
        assertEquals(false, await(vm.hasPointsToRedeem))

        // The screen drops abandoned entries before it hands the list back; newest first, then survey entries only.
        vm.allActivities = history.filter { it.status != "ABANDONED" }
        vm.sortActivities(ActivityViewModel.SortType.NEWEST_DATE.ordinal)
        assertEquals(listOf("a-4", "a-2", "a-1"), vm.activities.value!!.map { it.id })
        vm.sortActivities(ActivityViewModel.SortType.REDEEM.ordinal)
        assertEquals(emptyList<String>(), vm.activities.value!!.map { it.id })

        vm.redeem()
        assertEquals("https://rewards.example/perks?panelist=1001&device=app", await(vm.redeemUrl))

        vm.openHelpCenterUrl(history[1])
        assertTrue(await(vm.helpCenterUrl).contains("/topic/survey/transactionType/tt_pfs/"))
    }

    @Test
    fun expiredWebSessionRefreshesTheTokenOnceAndThenSignsOut() {
        val vm = CommunityUIViewModel(onePRepository, GetPanelistLocalUseCase(local), AnalyticsEventBuilder())
        vm.refreshToken(refreshToken)
        val fresh = await(vm.getRefreshToken())
        assertNotEquals(accessToken, fresh.accessToken)

        // A refresh token the server no longer knows is an ended session: loading turns true, and the screen signs out.
        val help = HelpCenterUIViewModel(onePRepository, GetPanelistLocalUseCase(local), AnalyticsEventBuilder())
        help.refreshToken("unknown-token")
        assertEquals(true, await(help.loading))
    }
}

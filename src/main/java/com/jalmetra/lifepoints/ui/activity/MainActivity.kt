/*
 * Hosts a four-page ViewPager2 driven by a bottom TabLayout, a navigation drawer, and a
 * full-screen container (R.id.container) into which drawer and social-button pages are pushed on
 * back-stack entries named "root_fragment". onCreate runs its setup inside a lifecycle coroutine:
 * it loads the system state from the view model, then prepares push messaging, the user agent,
 * rewards sync, install-referrer tracking, the root check and the session check. The flag from
 * getLifepointsEnabled chooses between web-based and native pages, both for the pager and for
 * several drawer entries. Nullable fragment fields record what was pushed or created, and
 * navigation, back handling and logout all read them. Logout walks these fields in a fixed order
 * and lets the first attached one run it, and every path ends in logoutAndRestart, which wipes
 * preferences except two product-tour states and restarts at the splash screen.
 */
package com.jalmetra.lifepoints.ui.activity

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.FileProvider
import androidx.core.content.edit
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import android.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.adobe.marketing.mobile.CampaignClassic
import com.adobe.marketing.mobile.MobileCore
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.jalmetra.lifepoints.base.BaseActivity
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.custom.CustomTypefaceSpan
import com.jalmetra.lifepoints.data.model.productTour.ProductTourState
import com.jalmetra.lifepoints.features.profile.view.presentation.ui.fragment.ProfileFragment
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType
import com.jalmetra.lifepoints.features.webViewer.domain.model.ExternalWebPage
import com.jalmetra.lifepoints.manager.PushListenerService
import com.jalmetra.lifepoints.ui.application.LifePointsApplication
import com.jalmetra.lifepoints.ui.fragment.ActivityFragment
import com.jalmetra.lifepoints.ui.fragment.CommunityFragment
import com.jalmetra.lifepoints.ui.fragment.DataUsageFragment
import com.jalmetra.lifepoints.ui.fragment.HelpCenterFragment
import com.jalmetra.lifepoints.ui.fragment.NativeDashboardUiFragment
import com.jalmetra.lifepoints.ui.fragment.WebFragment
import com.jalmetra.lifepoints.ui.viewmodel.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import com.jalmetra.lifepoints.databinding.ActivityMainBinding
import utils.LoadingOverlay
import core.AnalyticsTracker
import core.PushMessaging
import core.AppConfig
import helper.Analytics
import dialog.DialogHelper
import kl.ExternalWebPageFragment
import bm.WebUrlFragment
import am.MainNavigationListener
import bg.LoggingFlags
import ed.RootBinaryChecker
import im.RootChecker
import nj.RewardsFragment
import ph.DashboardWebFragment
import yl.DefaultPagerAdapter
import java.io.File
import java.util.HashMap

/**
 * Main activity hosting the bottom tabs, the navigation drawer and the fragments opened from them.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity<MainViewModel, ActivityMainBinding>(
    MainViewModel::class.java,
    ActivityMainBinding::inflate
), MainNavigationListener {

    // UI components
    private lateinit var drawerToggle: ActionBarDrawerToggle

    /**
     * Set only by setupDefaultAdapter, so it stays null while the web-based adapter is in use;
     * every reload call goes through ?. and then does nothing.
     */
    private var dashboardFragment: NativeDashboardUiFragment? = null
    /**
     * The page last pushed into the container by the panel, terms or rewards drawer entries or by
     * a social button; back handling and logout only act on it while it is still added.
     */
    private var currentFragment: Fragment? = null

    /**
     * A new ProfileFragment replaces this reference on every profile navigation.
     */
    private var profileFragment: ProfileFragment? = null

    /**
     * Holds a web page fragment or a DataUsageFragment, depending on getLifepointsEnabled when the
     * privacy entry was chosen; clearFragmentStack tells the two apart with an is check.
     */
    private var dataUsageFragment: Fragment? = null
    /**
     * Typed as Fragment because setupRewardsAdapter stores an ExternalWebPageFragment here while
     * setupDefaultAdapter stores a CommunityFragment; callers cast with as? so the web-based case
     * is skipped.
     */
    private var communityFragment: Fragment? = null
    /**
     * Same split as communityFragment: an ExternalWebPageFragment in web-based mode, a
     * HelpCenterFragment otherwise.
     */
    private var helpCenterFragment: Fragment? = null
    /**
     * Only the native adapter sets this, and onBackPressed on tab 1 uses null to tell it is in
     * web-based mode.
     */
    private var activityFragment: ActivityFragment? = null

    // Android components
    private var externalWebFragment: WebUrlFragment? = null
    /**
     * Assigned only in the non-QA branch of trackInstallCampaign; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var referrerClient: InstallReferrerClient

    // Tab configuration
    private val navIconIds =
        intArrayOf(
            R.drawable.bottom_nav_ic_surveys,
            R.drawable.bottom_nav_ic_reward,
            R.drawable.bottom_nav_ic_community,
            R.drawable.bottom_nav_ic_help
        )

    /**
     * Indexed by tab position together with navIconIds, so both arrays must have one entry per
     * pager page (four).
     */
    private val navTitleIds =
        intArrayOf(
            R.string.bottom_navigation_bar_dashboard_item,
            R.string.bottom_navigation_bar_rewards_item,
            R.string.bottom_navigation_bar_community_item,
            R.string.bottom_navigation_bar_help_item
        )

    // State
    private var isActive = true

    private var pendingSource = ""
    private var pendingTag = ""

    // Activity result handler
    private val activityResultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleActivityResult(result)
        }

    /**
     * Handles the result of an activity launch.
     */
    private fun handleActivityResult(result: ActivityResult) {
        Analytics.log(0, "__Scenario : __onActivityResult ${result.resultCode}")
        Log.e("sam", "result")

        // Only the listed result codes act; any other code falls through and nothing happens.
        // RESULT_OK (-1) recreates the activity, so onCreate and its session check run again.
        when {
            result.resultCode == Activity.RESULT_OK -> recreate()
            // A result code of 887 switches to the help page without popping pushed container
            // pages itself.
            result.resultCode == 887 -> showHelpPageFromResult()
            // On code 1, a true return means applyReferralLocale already changed the locale, so
            // only the dashboard reloads; otherwise the pager and tabs are built, which
            // checkSession skips while there is no session, and then the dashboard reloads.
            result.resultCode == 1 -> {
                if (applyReferralLocale()) {
                    dashboardFragment?.reloadDashboard()
                } else {
                    setupViewPager()
                    setupTabs()
                    dashboardFragment?.reloadDashboard()
                }
            }

            // Code 3 closes the main screen.
            result.resultCode == 3 -> finish()
            // RESULT_CANCELED (0) only reloads the native dashboard, if one exists.
            result.resultCode == Activity.RESULT_CANCELED -> dashboardFragment?.reloadDashboard()
        }
    }

    /**
     * Updates menu visibility based on UCM status.
     */
    private fun updateMenuVisibility(isUcmEnabled: Boolean) {
        // findItem returns null once setupDrawer has removed the privacy entry, so the ?. keeps
        // later LiveData updates from touching a missing item.
        val menuItem = binding.navigationView.menu.findItem(R.id.privacy)
        menuItem?.isVisible = isUcmEnabled
    }

    /**
     * Opens the drawer when settings button is clicked.
     */
    private fun openDrawer(@Suppress("UNUSED_PARAMETER") view: View) {
        // Bound to menuButton; onBackPressed closes the drawer first before any other back
        // handling.
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    /**
     * Sends log files via email.
     */
    private fun sendLogsByEmail(@Suppress("UNUSED_PARAMETER") view: View) {
        // With getExternalFilesDir("test") as <ext>, the path is
        // <ext>/com.jalmetra.lifepoints/Log/Logs.html. If getExternalFilesDir returns null,
        // java.io.File treats the child string as a relative path.
        val dir = File(this.getExternalFilesDir("test")?.absolutePath, "com.jalmetra.lifepoints" + File.separator + "Log/Logs.html")
        // The authority must match a FileProvider declared as packageName + ".provider";
        // getUriForFile throws IllegalArgumentException for a file outside that provider's
        // configured paths.
        val contentUri = FileProvider.getUriForFile(this, packageName + ".provider", dir)
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "vnd.android.cursor.dir/email"
        // The read grant lets the receiving mail app open the content URI without its own storage
        // access.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
        // Wrapping the intent in a chooser shows the app picker every time, titled "Send
        // email...".
        startActivity(Intent.createChooser(emailIntent, "Send email..."))
    }

    /**
     * Sets up the tabs for the ViewPager.
     */
    private fun setupTabs() {
        // The mediator creates one tab per adapter page and calls onTabTitleSet for each; attach()
        // needs the adapter in place, which is why setupViewPager always runs before setupTabs.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position -> onTabTitleSet(tab, position) }.attach()

        // Set tab icons
        binding.tabLayout.getTabAt(0)?.setIcon(navIconIds[0])
        // Icons and content descriptions are set by fixed index; getTabAt returns null for an
        // index that has no tab, and the ?. then skips the call.
        binding.tabLayout.getTabAt(1)?.setIcon(navIconIds[1])
        binding.tabLayout.getTabAt(2)?.setIcon(navIconIds[2])
        binding.tabLayout.getTabAt(3)?.setIcon(navIconIds[3])
        binding.tabLayout.getTabAt(0)?.setContentDescription(R.string.nav_surveys_tag)
        binding.tabLayout.getTabAt(1)?.setContentDescription(R.string.nav_rewards_tag)
        binding.tabLayout.getTabAt(2)?.setContentDescription(R.string.nav_community_tag)
        binding.tabLayout.getTabAt(3)?.setContentDescription(R.string.nav_help_tag)

        // Tab selection listener
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Any tab change first pops pages pushed into the container, so the newly selected
            // page is not hidden behind them.
            override fun onTabSelected(tab: TabLayout.Tab) {
                popToRoot()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting passes the tab index; index 0 also posts a "Dashboard Refresh"
                // fragment result before popping.
                popBackStackToRoot(tab?.position ?: -1)
            }
        })

        // Page change listener for refreshing content when necessary
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Refreshes the page being shown: page 0 reloads the native dashboard, pages 2 and
                // 3 show the native loaders; the casts and ?. make these do nothing for web-based
                // pages. Page 1 has no action.
                when (position) {
                    0 -> {
                        dashboardFragment?.reloadDashboard()
                    }

                    2 -> {
                        (communityFragment as? CommunityFragment)?.showLoader()
                    }

                    3 -> {
                        (helpCenterFragment as? HelpCenterFragment)?.showLoading()
                    }
                }
            }
        })

        // Typeface and margins run after attach(), because the tab views they walk exist only once
        // the mediator has created the tabs.
        disableTabTypeface()
        setTabMargins()
    }

    /**
     * Updates tab titles based on position.
     */
    private fun onTabTitleSet(tab: TabLayout.Tab, position: Int) {
        // position indexes navTitleIds directly, so an adapter with more pages than the array has
        // entries would throw ArrayIndexOutOfBoundsException.
        tab.text = getString(navTitleIds[position])
        getDrawable(navIconIds[position])
    }

    /**
     * Sets up the ViewPager.
     */
    private fun setupViewPager() {
        // Swiping is disabled, so the page changes only through tab taps or code that sets
        // currentItem.
        binding.viewPager.isUserInputEnabled = false

        // True builds the web-based pages, false the native ones, and the choice also decides
        // which fragment fields get filled.
        if (viewModel.getLifepointsEnabled()) {
            setupRewardsAdapter()
        } else {
            setupDefaultAdapter()
        }
    }

    /**
     * Sets up the web-based pages for the ViewPager.
     */
    private fun setupRewardsAdapter() {
        // Both lookups use the extras written by createIntent; when both come back null the pager
        // stays on its first page.
        val type = RedemptionType.findByName(intent.getStringExtra(EXTRA_REWARDS_CASH_OUT))
        val accountLinkingType =
            RedemptionType.findByName(intent.getStringExtra(EXTRA_ACCOUNT_LINKING_TYPE))
        // The web dashboard is not stored in dashboardFragment, so dashboard reloads and the
        // runWithLoader logout path never reach it.
        val dashboard = DashboardWebFragment.newInstance()
        val rewardsSource = RewardsFragment.newInstance(type, accountLinkingType)

        communityFragment = ExternalWebPageFragment.newInstance(ExternalWebPage.COMMUNITY)
        helpCenterFragment = ExternalWebPageFragment.newInstance(ExternalWebPage.HELP_CENTER)

        // Page order is dashboard, rewards, community, help, matching the indices used by
        // showRewardsTab, showCommunityTab, showHelpTab and the page callback.
        binding.viewPager.adapter = DefaultPagerAdapter(
            this,
            dashboard,
            rewardsSource,
            communityFragment!!,
            helpCenterFragment!!
        )

        // Show rewards tab if we have cash out parameters
        if (type != null || accountLinkingType != null) {
            // Launching with either the cash-out or the account-linking extra opens page 1
            // directly.
            showRewardsTab()
        }
    }

    /**
     * Sets up the native pages for the ViewPager.
     */
    private fun setupDefaultAdapter() {
        // The activity passes itself as tourCallback.
        val dashFragment = NativeDashboardUiFragment(tourCallback = this)
        val actFragment = ActivityFragment()
        communityFragment = CommunityFragment()
        helpCenterFragment = HelpCenterFragment()

        binding.viewPager.adapter = DefaultPagerAdapter(
            this,
            dashFragment,
            actFragment,
            communityFragment!!,
            helpCenterFragment!!
        )

        // Store references
        dashboardFragment = dashFragment
        // Stored so later reloads, back handling and logout can reach these pages; the community
        // and help fields were set above.
        activityFragment = actFragment
    }

    // ------------------- NAVIGATION METHODS -------------------

    /**
     * Handles drawer navigation item selections.
     */
    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        val menu = binding.navigationView.menu
        // Makes menu group 0 checkable and exclusive, so at most one drawer entry shows as
        // checked.
        menu.setGroupCheckable(0, true, true)

        when (item.itemId) {
            R.id.profile -> {

                // This local shadows the currentFragment field. If a profile is already in the
                // container, only the drawer closes, so a second tap does not stack another copy.
                val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
                if (currentFragment is ProfileFragment) {
                    binding.drawerLayout.closeDrawers()
                    return true
                }

                binding.navigationView.setCheckedItem(R.id.profile)
                AnalyticsTracker.track(AnalyticsTracker.RegistrationScreen.PROFILE.value)
                profileFragment = ProfileFragment()

                // Unlike the other entries, this branch does not pop first, so the profile is
                // added on top of whatever the container holds. Every push uses the name
                // "root_fragment", and an inclusive pop to that name removes all such entries at
                // once.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, profileFragment!!)
                    .addToBackStack("root_fragment")
                    .commit()

                binding.drawerLayout.closeDrawers()
            }

            R.id.privacy -> {
                AnalyticsTracker.track(AnalyticsTracker.RegistrationScreen.PRIVACY_SETTINGS.value)
                popToRoot()
                // Web-based mode shows a web page in place of DataUsageFragment; both are kept in
                // dataUsageFragment, which clearFragmentStack checks.
                dataUsageFragment = if (viewModel.getLifepointsEnabled()) {
                    ExternalWebPageFragment.newInstance(ExternalWebPage.DATA_USAGE)
                } else {
                    DataUsageFragment()
                }
                supportFragmentManager.beginTransaction().replace(R.id.container, dataUsageFragment!!)
                    .addToBackStack("root_fragment").commit()
                binding.drawerLayout.closeDrawers()
            }

            R.id.panel -> {
                AnalyticsTracker.track(AnalyticsTracker.RegistrationScreen.PANEL_PRIVACY.value)
                // Web-based mode uses the shared web page fragment; otherwise a WebFragment opens
                // a fixed URL. Keeping it in currentFragment lets back handling walk its WebView
                // history.
                currentFragment = if (viewModel.getLifepointsEnabled()) {
                    ExternalWebPageFragment.newInstance(ExternalWebPage.PANEL_PRIVACY)
                } else {
                    WebFragment.newInstance("https://www.rewards-site.example/privacy?device=app")
                }

                // Popping before the transaction leaves the new page as the only pushed entry
                // above the pager.
                popToRoot()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, currentFragment!!)
                    .addToBackStack("root_fragment").commit()
                binding.drawerLayout.closeDrawers()
            }

            R.id.terms -> {
                AnalyticsTracker.track(AnalyticsTracker.RegistrationScreen.TERMS_AND_CONDITIONS.value)
                currentFragment = if (viewModel.getLifepointsEnabled()) {
                    ExternalWebPageFragment.newInstance(ExternalWebPage.TERMS_CONDITIONS)
                } else {
                    WebFragment.newInstance("https://www.rewards-site.example/terms-of-service?device=app")
                }

                popToRoot()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, currentFragment!!)
                    .addToBackStack("root_fragment").commit()
                binding.drawerLayout.closeDrawers()
            }

            R.id.rewards -> {
                AnalyticsTracker.track(AnalyticsTracker.RegistrationScreen.REWARDS_TERMS.value)
                popToRoot()

                currentFragment = if (viewModel.getLifepointsEnabled()) {
                    ExternalWebPageFragment.newInstance(ExternalWebPage.REWARDS_TERMS)
                } else {
                    WebFragment.newInstance("https://www.rewards-site.example/terms-rewards?device=app")
                }

                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, currentFragment!!)
                    .addToBackStack("root_fragment").commit()
                binding.drawerLayout.closeDrawers()
            }

            R.id.logout -> {
                // The logged-out flag is set before anything else; clearFragmentStack does nothing
                // when AppConfig holds no token, so then only the flag, analytics and the drawer
                // change.
                AppConfig.instance.setLoggedOut(true)
                AnalyticsTracker.track(AnalyticsTracker.RegistrationScreen.LOG_OUT.value)
                Analytics.log(0, "__Scenario : __LOG_OUT_CLICKED")
                binding.drawerLayout.closeDrawers()
                clearFragmentStack()
            }

            else -> return false
        }

        // True marks the item as handled; unknown ids return false from the else branch.
        return true
    }

    // ------------------- HELPER METHODS -------------------

    /**
     * Sets the typeface for the tabs.
     */
    private fun disableTabTypeface() {
        // Loads the bold font from assets and applies it to each TextView inside each tab view,
        // two levels below the TabLayout's first child. The casts expect ViewGroup children at
        // both levels, and another view structure throws ClassCastException.
        val face = Typeface.createFromAsset(assets, "font/Lato-Bold.ttf")
        val tabs = binding.tabLayout.getChildAt(0) as ViewGroup

        (0 until tabs.childCount)
            .map { i -> tabs.getChildAt(i) as ViewGroup }
            .forEach { group ->
                (0 until group.childCount)
                    .asSequence()
                    .map { i -> group.getChildAt(i) }
                    .filterIsInstance<TextView>()
                    .forEach { tv -> tv.typeface = face }
            }
    }

    /**
     * Sets tab margins.
     */
    private fun setTabMargins() {
        try {
            if (binding.tabLayout.tabCount >= 0) {
                for (i in 0..binding.tabLayout.tabCount) {

                    // Takes the first child of each tab view and zeroes its bottom margin, then
                    // writes the params back so the view lays out again; the
                    // LinearLayout.LayoutParams cast throws for any other params type, and the
                    // catch below absorbs it.
                    val tabLayoutParams = binding.tabLayout.getTabAt(i)?.view?.getChildAt(0)
                        ?.layoutParams as LinearLayout.LayoutParams?

                    tabLayoutParams?.bottomMargin = 0
                    binding.tabLayout.getTabAt(i)?.view?.getChildAt(0)?.layoutParams = tabLayoutParams
                }
            }
        } catch (e: Exception) {
            // Margins are cosmetic; failures are ignored
        }
    }

    /**
     * Pops the back stack to the root fragment, asking the dashboard to refresh for tab 0.
     */
    private fun popBackStackToRoot(tabIndex: Int) {
        // Tab 0 posts an empty Bundle under "Dashboard Refresh"; a listener registered for that
        // key on supportFragmentManager receives it, and FragmentManager keeps only the latest
        // result per key until a listener exists.
        if (tabIndex == 0) {
            supportFragmentManager.setFragmentResult(
                "Dashboard Refresh",
                Bundle()
            )
        }
        // An inclusive pop by name removes the first "root_fragment" entry and everything above
        // it, and does nothing when no such entry exists; runCatching swallows any exception, such
        // as the one thrown once state has been saved.
        runCatching {
            supportFragmentManager.popBackStack("root_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    // ------------------- SESSION AND AUTHENTICATION METHODS -------------------

    /**
     * Sets up the main screen for a signed-in user, otherwise launches registration or sign-up.
     */
    private fun checkSession(restart: Boolean) {
        // The activity is registered with AppConfig in four ways before the session test, so this
        // happens on both branches.
        AppConfig.instance.registerActivity(this)
        AppConfig.instance.registerLifecycle(this)
        AppConfig.instance.registerCallbacks(this)
        AppConfig.instance.registerListener(this)

        // A session needs both a token and a panelist language; missing either sends the user to
        // registration or sign-up, whose result comes back through activityResultLauncher to
        // handleActivityResult.
        if (AppConfig.instance.token != null && AppConfig.instance.panelistLanguage() != null) {
            setupViewPager()
            setupTabs()

            // A "source" extra, also used by handlePushNotificationIntent, triggers the locale
            // comparison after the pager is built.
            if (intent.getStringExtra("source") != null) {
                applyReferralLocale()
            }
            Analytics.log(0, "__Screen Name : __" + MainActivity::class.java.simpleName)
        } else {
            val intent = if (AppConfig.instance.isRegistrationRequired(this)) {
                Intent(this, Register::class.java)
            } else {
                SignUpMainPageActivity.createIntent(this)
            }

            // onCreate passes false, so there the "restart" extra is not added.
            if (restart) {
                intent.putExtra("restart", "restart")
            }
            activityResultLauncher.launch(intent)
        }
    }

    /**
     * Logs out user and restarts to splash screen.
     */
    fun logoutAndRestart() {

        AppConfig.instance.setLoggedOut(true)

        val ctx = LifePointsApplication.context
        // Uses the framework android.preference.PreferenceManager with the application context, so
        // these are the app's default shared preferences.
        val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)

        // Save ProductTour states
        val productTourFourState = prefs.getString(
            "product_tour_four_state",
            Gson().toJson(ProductTourState())
        )

        val productTourFiveState = prefs.getString(
            "product_tour_five_state",
            Gson().toJson(ProductTourState())
        )

        // Clear all preferences
        prefs.edit {
            // The edit extension applies once at the end; the editor always performs clear()
            // before the puts, so the two tour states survive whatever order the calls are written
            // in.
            clear()
            putString("product_tour_four_state", productTourFourState)
            putString("product_tour_five_state", productTourFiveState)
        }

        // Clear session state
        AppConfig.instance.clearSession()
        AppConfig.instance.setUserId(null)
        AppConfig.instance.setLocaleTag(null)

        // Launch splash screen
        SplashScreenActivity.start(this, true)
        // finish() removes this activity, so back from the splash screen does not return here.
        finish()
    }


    /**
     * Logs out through the first of the fragments that are currently shown, or directly if none of them handles it.
     */
    private fun clearFragmentStack() {
        // Without a token no fragment is asked and logoutAndRestart is not called from this
        // method.
        if (AppConfig.instance.token != null) {
            // handled records whether a shown fragment ran the logout; only the first one does, so
            // the logout and restart run once. When none did, the fallback at the end runs it.
            var handled = false

            // Precedence is currentFragment, profile, activity page, data usage, external web
            // page, then the pager's help, activity and community pages, then the dashboard; each
            // step is skipped once handled is true. A WebFragment runs its own logout with a
            // callback, and any other current fragment restarts directly.
            currentFragment?.takeIf { it.isAdded }?.let {
                handled = true
                if (it is WebFragment) {
                    it.logout {
                        logoutAndRestart()
                    }
                } else {
                    logoutAndRestart()
                }
            }

            profileFragment?.takeIf { !handled && it.isAdded }?.let {
                handled = true
                it.performLogout {
                    logoutAndRestart()
                }
            }

            activityFragment?.takeIf { !handled && it.isAdded }?.let {
                handled = true
                it.logout {
                    logoutAndRestart()
                }
            }

            dataUsageFragment?.takeIf { !handled && it.isAdded }?.let {
                handled = true
                if (it is DataUsageFragment) {
                    it.logout {
                        logoutAndRestart()
                    }
                } else {
                    logoutAndRestart()
                }
            }

            externalWebFragment?.takeIf { !handled && it.isAdded }?.let {
                handled = true
                it.logout {
                    logoutAndRestart()
                }
            }

            // This local shadows the currentFragment field and holds the first attached page among
            // help, activity and community.
            val currentFragment = handleHelpCenter() ?: handleActivity()
            ?: handleCommunityCenter()

            // The is Fragment check also rejects the null that the elvis chain gives when none of
            // the three is attached.
            if (!handled && currentFragment is Fragment) {
                handled = true
                binding.drawerLayout.closeDrawers()
                // Native pages run their own logout and call back; a web page stored in these
                // fields falls to else and restarts directly.
                when (currentFragment) {
                    is HelpCenterFragment -> currentFragment.logout {
                        logoutAndRestart()
                    }

                    is ActivityFragment -> currentFragment.logout {
                        logoutAndRestart()
                    }

                    is CommunityFragment -> currentFragment.logout {
                        logoutAndRestart()
                    }

                    else -> logoutAndRestart()
                }
            }

            if (!handled) {
                binding.drawerLayout.closeDrawers()
                // When dashboardFragment is null, the elvis calls logoutAndRestart directly.
                dashboardFragment?.runWithLoader {
                    logoutAndRestart()
                } ?: logoutAndRestart()
            }
        }
    }

    private fun handleHelpCenter(): Fragment? {
        // These three helpers return a page fragment only while it is attached to a
        // FragmentManager, and null otherwise.
        return helpCenterFragment?.takeIf { it.isAdded }
    }

    private fun handleActivity(): Fragment? {
        return activityFragment?.takeIf { it.isAdded }
    }

    private fun handleCommunityCenter(): Fragment? {
        return communityFragment?.takeIf { it.isAdded }
    }

    fun openWebFragment(url: String) {
        // Stored in externalWebFragment so back handling and logout can find it; it is pushed like
        // the drawer pages, after earlier pushes are popped.
        externalWebFragment = WebUrlFragment.newInstance(url)
        popToRoot()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, externalWebFragment!!)
            .addToBackStack("root_fragment")
            .commit()
    }

    // ------------------- PUSH NOTIFICATION METHODS -------------------

    /**
     * Handles intents from push notifications.
     */
    private fun handlePushNotificationIntent() {
        val launchIntent = intent
        val source = launchIntent.getStringExtra("source")

        if (source != null) {
            // Push taps arrive with source "push_notification". The message and delivery IDs come
            // from PushListenerService's companion, not from the intent, whose extras are only
            // checked for null.
            if (source == "push_notification") {
                val trackData = HashMap<String, String>()
                if (intent.extras != null) {
                    trackData["_mId"] = PushListenerService.Companion.messageID
                    trackData["_dId"] = PushListenerService.Companion.deliveryID

                    Log.e("notificationC", trackData.toString())
                    // Reports the notification click to Adobe Campaign Classic with the two IDs.
                    CampaignClassic.trackNotificationClick(trackData)
                }
            }
        }
    }

    // ------------------- CAMPAIGN TRACKING METHODS -------------------

    /**
     * Initiates campaign tracking.
     */
    private fun trackInstallCampaign() {
        when {
            // QA flags take priority; each sends a fixed referrer string to processAdData with an
            // empty completion, so setReferrerComplete is not called on these paths.
            LoggingFlags.qaForceFacebookCampaign -> {
                viewModel.processAdData(
                    "utm_source=apps.facebook.com&utm_campaign=fb4a&utm_content=%7B%22app%22%3AFACEBOOK_APP_ID%2C%22t%22%3A1685545009%2C%22source%22%3A%7B%22data%22%3A%22ENCRYPTED_REFERRER_DATA%22%2C%22nonce%22%3A%22REFERRER_NONCE%22%7D%7D"
                ) { }
            }

            LoggingFlags.qaForceGoogleCampaign -> {
                viewModel.processAdData(
                    "gclid=GCLID_PLACEHOLDER"
                ) { }
            }

            else -> {
                try {
                    // Builds a client and binds to the Play Store install-referrer service; the
                    // listener below runs once the connection setup finishes.
                    referrerClient = InstallReferrerClient.newBuilder(this).build()

                    referrerClient.startConnection(object : InstallReferrerStateListener {
                        override fun onInstallReferrerSetupFinished(responseCode: Int) {
                            when (responseCode) {
                                // On OK, the raw referrer string goes to processAdData together
                                // with ReferrerCompleteAction, which marks the referrer complete
                                // when the view model invokes it.
                                InstallReferrerClient.InstallReferrerResponse.OK -> {
                                    try {
                                        val referrerResponse =
                                            referrerClient.installReferrer.installReferrer.toString()
                                        viewModel.processAdData(
                                            referrerResponse,
                                            ReferrerCompleteAction(this@MainActivity)
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        viewModel.logReferrerError("Exception while setting connection" + "${e.printStackTrace()}")
                                    }
                                }

                                // FEATURE_NOT_SUPPORTED and SERVICE_UNAVAILABLE are only logged;
                                // any other response code matches no branch and nothing is logged
                                // for it.
                                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                                    viewModel.logReferrerError(
                                        "API not available on the current Play Store app."
                                    )
                                }

                                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                                    viewModel.logReferrerError("Connection couldn't be established.")
                                }
                            }
                            // The referrer is read, or can't be: the service binding is not needed
                            // any more.
                            referrerClient.endConnection()
                        }

                        // A disconnect is ignored and nothing reconnects.
                        override fun onInstallReferrerServiceDisconnected() {}
                    })
                } catch (e: Exception) {
                    // A failure while building the client or starting the connection is only
                    // logged.
                    viewModel.logReferrerError("Exception while setting function" + "${e.printStackTrace()}")
                }
            }
        }
    }

    /**
     * A function object that holds the activity and, when invoked, marks the install referrer
     * complete in AppConfig for it.
     */
    private class ReferrerCompleteAction(
        private val activity: MainActivity,
    ) : () -> Unit {
        override fun invoke() {
            AppConfig.instance.setReferrerComplete(activity, true)
        }
    }

    // ------------------- REWARDS SYNC METHODS -------------------

    /**
     * Synchronizes rewards data.
     */
    private fun syncRewards() {
        Log.e("syncrewards","syncrewards")
        // The success listener hands a Boolean to onRewardsSynced, which refreshes the activity
        // page only when it is true; no failure listener is attached.
        AppConfig.instance.rewardsSource().source().addOnSuccessListener { shouldRefresh -> this.onRewardsSynced(shouldRefresh) }
    }

    // ------------------- NAVIGATION METHODS -------------------

    /**
     * Shows the rewards tab.
     */
    private fun showRewardsTab() {
        // Page indices follow the adapter order: 0 dashboard, 1 rewards, 2 community, 3 help.
        // Changing the page also selects the tab through the mediator, which runs onTabSelected
        // and popToRoot.
        binding.viewPager.currentItem = 1
    }

    /**
     * Shows the community tab.
     */
    fun showCommunityTab() {
        binding.viewPager.currentItem = 2
    }

    /**
     * Shows the help tab.
     */
    fun showHelpTab() {
        binding.viewPager.currentItem = 3
    }

    /**
     * Returns to the dashboard tab, reloading the dashboard if it asks for it.
     */
    fun showDashboardTab() {
        popToRoot()
        // Reloads only when the dashboard asks for it; in web-based mode dashboardFragment is null
        // and nothing reloads here.
        dashboardFragment?.let { dashboard ->
            if (dashboard.shouldReloadOnResume) {
                dashboard.reloadDashboard()
            }
        }
        popToRoot()
        // When the page actually changes, onPageSelected for page 0 reloads the dashboard as well.
        binding.viewPager.currentItem = 0
    }

    /**
     * Shows the help page from an activity result.
     */
    fun showHelpPageFromResult() {
        // No pop happens here; pushed pages are still popped through onTabSelected when the tab
        // actually changes.
        binding.viewPager.currentItem = 3
    }

    /**
     * Shows the help page.
     */
    fun showHelpPage() {
        // Popping first also clears pushed pages when the help tab is already selected, in which
        // case onTabSelected does not fire.
        popToRoot()
        binding.viewPager.currentItem = 3
    }

    /**
     * Navigates to the root of the fragment stack.
     */
    private fun popToRoot() {
        // -1 never matches tab 0, so no "Dashboard Refresh" result is posted.
        popBackStackToRoot(-1)
    }

    /**
     * Called when rewards sync completes.
     */
    private fun onRewardsSynced(shouldRefresh: Boolean) {
        // activityFragment exists only with the native adapter, so in web-based mode a sync result
        // changes nothing.
        if (shouldRefresh) {
            activityFragment?.refreshIfReady()
        }
    }


    // ------------------- DEVELOPER TOOLS METHODS -------------------

    /**
     * Shows dialog for resetting logs.
     */
    private fun showLogResetDialog(@Suppress("UNUSED_PARAMETER") view: View) {
        // On "Yes", the same log file that sendLogsByEmail shares is deleted through its
        // FileProvider URI; "Cancel" and the neutral action do nothing.
        DialogHelper.showAlert(
            context = this,
            title = "Reset Logs",
            message = "Are you sure you want to reset your logs ?",
            positiveText = "Yes",
            negativeText = "Cancel",
            neutralText = null,
            onPositiveClicked = {
                val dir = File(this.getExternalFilesDir("test")?.absolutePath, "com.jalmetra.lifepoints" + File.separator + "Log/Logs.html")
                val contentUri = FileProvider.getUriForFile(this, packageName + ".provider", dir)
                contentResolver.delete(contentUri, null, null)
                Analytics.log(0, "__Scenario : __ResetLogs")
            },
            onNegativeClicked = {
            },
            onNeutralClicked = {
            }
        )
    }

    // ------------------- USER AGENT METHODS -------------------

    /**
     * Sets the user agent string for web views.
     */
    private fun setUserAgent() {
        // The user agent is the layout WebView's default string, then the device model, then
        // Settings.Secure.ANDROID_ID, separated by spaces: "<default UA> <model> <id>".
        AppConfig.instance.setUserAgent(
            binding.webView.settings.userAgentString +
                    " " + Build.MODEL +
                    " " + Settings.Secure.getString(
                this.contentResolver,
                Settings.Secure.ANDROID_ID
            ))
    }

    // ------------------- LOCALE METHODS -------------------

    /**
     * Applies the user's locale when it differs from the stored one.
     */
    private fun applyReferralLocale(): Boolean {
        // Check if a stored locale exists and its language differs from the user's
        if (AppConfig.instance.storedLocale != null) {

            // Only the language parts before "-" are compared, lower-cased: stored "en-US" and
            // panelist "en-GB" both give "en" and nothing changes, while stored "en-US" and
            // panelist "fr-CA" set the tag to "fr-ca".
            val localeLangCode =
                AppConfig.instance.storedLocale?.substringBefore("-")?.lowercase()
            val userLangCode = AppConfig.instance.panelistLanguage()?.substringBefore("-")?.lowercase()

            if (localeLangCode != userLangCode) {
                // substringAfter returns the whole string when there is no "-", so a panelist
                // language of "fr" yields the tag "fr-fr".
                AppConfig.instance.setLocaleTag(
                    "$userLangCode-" +
                            "${AppConfig.instance.panelistLanguage()?.substringAfter("-")?.lowercase()}"
                )
                AppConfig.instance.setLocaleCandidate(null)
                // The candidate is cleared before the stored locale is applied to this activity;
                // toLocale may return null, and then updateLocale is skipped.
                AppConfig.instance.applyStoredLocale(this)

                LoadingOverlay.toLocale(AppConfig.instance.panelistLanguage())?.let { locale ->
                    updateLocale(locale)
                }
                // True tells callers the locale changed, and they then only reload the dashboard
                // instead of rebuilding the pager.
                return true
            }

        }
        // False also covers the case where no locale is stored at all.
        return false
    }

    // ------------------- UI UTILITY METHODS -------------------

    /**
     * Shows the rate prompt if requested.
     */
    private fun showRatePromptIfRequested() {
        intent?.let { i ->
            if (i.getBooleanExtra("SHOULD_SHOW_RATE_PROMPT", false)) {
                // Shown only when the launch intent carries SHOULD_SHOW_RATE_PROMPT as true.
                LoadingOverlay.showRatePrompt(this, layoutInflater)
            }
        }
    }

    /**
     * Cancels all notifications.
     */
    private fun cancelNotifications() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    /**
     * Opens a URL in WebActivity.
     */
    fun openWebUrl(url: String) {
        // Opens the URL in a separate WebActivity rather than in the container, so the fragment
        // fields and back handling here are not involved.
        val intent = Intent(this@MainActivity, WebActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * Checks if the device has root access; opens the rooting screen when rooted devices are blocked.
     */
    private fun checkRootedDevice(): Boolean {
        try {
            val rootChecker = RootChecker(this)
            // Either check counts as rooted. When blocking is on, RootingActivity starts in a
            // fresh task (NEW_TASK with CLEAR_TASK removes this task), and true makes onCreate
            // skip the session check.
            if (rootChecker.hasRootFiles() || RootBinaryChecker.isSuInstalled()) {
                if (PushMessaging.shouldBlockRootedDevices()) {
                    val intent = Intent(this, RootingActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
                    startActivity(intent)
                    return true
                }
                // When blocking is off, each positive check is logged separately, so a device
                // matching both produces two log events.
                if (rootChecker.hasRootFiles()) {
                    viewModel.logFirebaseRoot()
                }
                if (RootBinaryChecker.isSuInstalled()) {
                    viewModel.logOpenSourceRoot()
                }
            }
        } catch (e: Exception) {
            // Any exception during the checks is logged and the device is treated as not rooted.
            viewModel.logException(e)
        }
        return false
    }

    // ------------------- LIFECYCLE OVERRIDES -------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // lifecycleScope runs on Dispatchers.Main.immediate: the block starts on the main thread
        // at once and is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            // Called before anything in this block that reads viewModel.getLifepointsEnabled(), such
            // as the pager and drawer setup.
            viewModel.getLifepointsSystem()
            // contentDescription(true) supplies the string resource id for the home button's
            // accessibility label.
            binding.homeButton.contentDescription =
                getString(LoadingOverlay.contentDescription(true))

            // initialize() runs before attach().
            PushMessaging.initialize()
            PushMessaging.attach(this@MainActivity)

            setUserAgent()
            showRatePromptIfRequested()
            viewModel.trackSuspendError()
            // Clears every notification this app has posted each time the activity is created.
            cancelNotifications()
            syncRewards()
            trackInstallCampaign()

            // When the rooted check blocks, the session check is skipped, but the click listeners,
            // drawer and logging buttons below are still set up.
            if (!checkRootedDevice()) {
                checkSession(false)
            }

            setupClickListeners()
            setupDrawer()
            setupLoggingButtons()

            // Runs after checkSession, so when a session exists the pager already has its pages
            // before page 3 is selected.
            intent.getBooleanExtra("redirect_to_help_center", false).let { shouldOpen ->
                if (shouldOpen) {
                    showHelpTab()
                }
            }
        }
    }

    private fun setupDrawer() {
        // alert_ok is used for both the open and close accessibility strings; the toggle listens
        // to the drawer, and syncState matches its indicator to the drawer's current state.
        drawerToggle = ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            R.string.alert_ok,
            R.string.alert_ok
        ).apply { binding.drawerLayout.addDrawerListener(this) }
            .also(ActionBarDrawerToggle::syncState)

        binding.navigationView.getHeaderView(0)

        // Each drawer title is wrapped in a SpannableString carrying CustomTypefaceSpan over its
        // full length; SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from covering text inserted at its
        // edges.
        val face = Typeface.createFromAsset(assets, "font/Lato-Regular.ttf")

        (0 until binding.navigationView.menu.size()).forEach { i ->
            val item = binding.navigationView.menu.getItem(i)
            val spannableTitle = SpannableString(item.title)
            spannableTitle.setSpan(CustomTypefaceSpan("", face), 0, spannableTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            item.title = spannableTitle
        }

        // The observer is tied to this activity's lifecycle and shows or hides the privacy entry
        // on each UCM update.
        viewModel.ucmEnabledLiveData.observe(this) {
            updateMenuVisibility(it)
        }
        // In web-based mode the privacy entry is removed entirely, and later observer calls then
        // find no item and change nothing.
        if (viewModel.getLifepointsEnabled()) {
            binding.navigationView.menu.removeItem(R.id.privacy)
            binding.navigationView.invalidate()
        }
    }

    private fun setupLoggingButtons() {
        // The log buttons are made visible and wired only when the logging flag is on; otherwise
        // they keep their layout visibility and have no listeners.
        if (LoggingFlags.loggingEnabled) {
            binding.sendLogsButton.visibility = View.VISIBLE
            binding.resetLogsButton.visibility = View.VISIBLE
            binding.sendLogsButton.setOnClickListener { sendLogsByEmail(it) }
            binding.resetLogsButton.setOnClickListener { showLogResetDialog(it) }
        }
    }

    private fun setupClickListeners() {
        with(binding) {
            homeButton.setOnClickListener { onHomeClicked(it) }
            facebookButton.setOnClickListener { onFacebookClicked(it) }
            twitterButton.setOnClickListener { onTwitterClicked(it) }
            instagramButton.setOnClickListener { onInstagramClicked(it) }
            // The Boolean from onNavigationItemSelected tells the NavigationView whether the tap
            // was handled.
            navigationView.setNavigationItemSelectedListener { onNavigationItemSelected(it) }
            menuButton.setOnClickListener { openDrawer(it) }
        }
    }

    private fun onHomeClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Home acts only while the native dashboard is attached, so in web-based mode the button
        // does nothing.
        if (dashboardFragment?.isAdded == true) {
            popToRoot()
            binding.viewPager.currentItem = 0
            binding.drawerLayout.closeDrawers()
        }
    }

    private fun onFacebookClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        popToRoot()
        // Each social button pops earlier pushes, then pushes a WebFragment on a fixed page and
        // keeps it in currentFragment so back walks its web history.
        currentFragment = WebFragment.newInstance("https://www.facebook.com/example-page")
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, currentFragment!!)
            .addToBackStack("root_fragment")
            .commit()
        binding.drawerLayout.closeDrawers()
    }

    private fun onTwitterClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        popToRoot()
        currentFragment = WebFragment.newInstance("https://twitter.com/example-page")
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, currentFragment!!)
            .addToBackStack("root_fragment")
            .commit()
        binding.drawerLayout.closeDrawers()
    }

    private fun onInstagramClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        popToRoot()
        currentFragment = WebFragment.newInstance("https://www.instagram.com/example-page/")
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, currentFragment!!)
            .addToBackStack("root_fragment")
            .commit()
        binding.drawerLayout.closeDrawers()
    }

    /**
     * Order is drawer, profile, currentFragment, external web page, then the pager. Several of
     * these checks can match on one press and each runs; handled only stops the pager fallback.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            Analytics.log(0, "__Scenario : __Back button pressed ")

            var handled = false

            if (profileFragment?.isAdded == true) {
                // Profile WebView history goes back first; at its start the container is popped
                // and super.onBackPressed also runs.
                if (profileFragment!!.binding.webView.canGoBack()) {
                    profileFragment!!.binding.webView.goBack()
                } else {
                    popToRoot()
                    super.onBackPressed()
                }
                handled = true
            }

            if (currentFragment?.isAdded == true) {
                // Looks up R.id.webView inside the current fragment's view; without such a view,
                // or with no history left, it pops the container.
                val webView: WebView? = currentFragment?.view?.findViewById(R.id.webView)
                if (webView?.canGoBack() == true) {
                    webView.goBack()
                } else {
                    popToRoot()
                }
                handled = true
            }

            if (externalWebFragment?.isAdded == true) {
                if (externalWebFragment!!.binding.webView.canGoBack()) {
                    externalWebFragment?.binding?.webView?.goBack()
                } else {
                    // Leaving the external web page reloads the dashboard and refreshes the
                    // activity page when either flags that it needs it, then pops.
                    dashboardFragment?.let { dashboard ->
                        if (dashboard.shouldReloadOnResume) {
                            dashboard.reloadDashboard()
                        }
                    }

                    activityFragment?.let { activity ->
                        if (activity.isRefreshNeeded) {
                            activity.refreshIfReady()
                        }
                    }

                    popToRoot()
                }
                handled = true
            }

            if (!handled) {
                // A released binding (null) counts as tab 0 and finishes. On tab 1 the native
                // pager returns to tab 0, while web-based mode (activityFragment null) falls back
                // to the system handling.
                when (val currentItem = bindingOrNull?.viewPager?.currentItem) {
                    null, 0 -> finish()

                    1 -> {
                        if (activityFragment == null) {
                            super.onBackPressed()
                        } else {
                            bindingOrNull?.viewPager?.setCurrentItem(0)
                        }
                    }

                    else -> {
                        // Page 2 uses the community fragment and any higher index the help
                        // fragment; their WebView history goes back before returning to tab 0.
                        val fragment = if (currentItem == 2) communityFragment else helpCenterFragment
                        val webView: WebView? = fragment?.view?.findViewById(R.id.webView)

                        if (webView?.canGoBack() == true) {
                            webView.goBack()
                        } else {
                            bindingOrNull?.viewPager?.setCurrentItem(0)
                        }
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Analytics.log(0, "__Scenario : __Keydown button pressed ")
        }
        // Only the back key is logged; returning super keeps the default handling, so
        // onBackPressed still runs.
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Analytics.log(0, "__Scenario : __onActivityResult $requestCode   $resultCode")
        Log.e("sam", "result")
        // Request code 0 reloads the dashboard, code 1 rebuilds or finishes as below, and any
        // other code does nothing.
        when (requestCode) {
            0 -> {
                dashboardFragment?.reloadDashboard()
            }

            1 -> {
                // With request code 1, RESULT_OK chooses between reloading and rebuilding, and any
                // other result closes the activity.
                if (resultCode == Activity.RESULT_OK) {
                    if (applyReferralLocale()) {
                        dashboardFragment?.reloadDashboard()
                    } else {
                        setupViewPager()
                        setupTabs()
                        dashboardFragment?.reloadDashboard()
                    }
                } else {
                    finish()
                }
            }

            else -> {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home item to open or close the drawer before the default
        // handling runs.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only on the first launch.
        handlePushNotificationIntent()

        AppConfig.instance.run {
            // Each AppConfig flag is one-shot: it is read as a nullable Boolean, acted on only
            // when true, and reset to false before acting so it fires once.
            shouldReloadDashboard()?.takeIf { it }?.let {
                setShouldReloadDashboard(false)
                dashboardFragment?.reloadDashboard()
            }

            shouldPopToRoot()?.takeIf { it }?.let {
                setShouldPopToRoot(false)
                popToRoot()
            }

            shouldShowHelp()?.takeIf { it }?.let {
                setShouldShowHelp(false)
                showHelpTab()
            }
        }

        // Adobe Mobile Core is given the application and told a lifecycle session started on every
        // resume.
        MobileCore.setApplication(application)
        MobileCore.lifecycleStart(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("sam", "destroyed")
    }

    // ------------------- INTERFACE IMPLEMENTATIONS -------------------

    override fun onProfileRedirect() {
        // The same steps as the drawer's profile entry, but it pops first and skips the
        // already-shown check, so the profile always replaces the container's pages.
        popToRoot()
        binding.navigationView.setCheckedItem(R.id.profile)
        AnalyticsTracker.track(AnalyticsTracker.RegistrationScreen.PROFILE.value)
        profileFragment = ProfileFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, profileFragment!!)
            .addToBackStack("root_fragment")
            .commit()
        binding.drawerLayout.closeDrawers()
    }

    override fun onHelpRedirect() {
        showHelpTab()
    }

    companion object {
        /**
         * Both keys are written by createIntent and read back in setupRewardsAdapter.
         */
        private const val EXTRA_REWARDS_CASH_OUT = "extra_reward_cash_out"
        private const val EXTRA_ACCOUNT_LINKING_TYPE = "extra_account_linking_type"

        fun createIntent(
            context: Context,
            cashOut: String? = null,
            accountLinkingType: String? = null
        ): Intent {
            return Intent(context, MainActivity::class.java)
                .putExtra(EXTRA_REWARDS_CASH_OUT, cashOut)
                .putExtra(EXTRA_ACCOUNT_LINKING_TYPE, accountLinkingType)
                .apply {
                    // NEW_TASK with CLEAR_TASK starts this activity as the root of a fresh task,
                    // removing any activities already in it; null arguments are stored as null
                    // extras.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
        }
    }
}

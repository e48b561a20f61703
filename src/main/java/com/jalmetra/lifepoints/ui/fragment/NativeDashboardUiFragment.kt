/*
 * Drives the native dashboard screen. It signs the embedded WebView in through an SSO URL, lists
 * surveys and banners through SurveyAdapter, fills the points card, and runs the product tour
 * steps that anchor on this fragment's views and on the main activity's views. Data flows from
 * DashboardViewModel LiveData observers into the single Surveys holder at surveysList[0]. The
 * adapter shares that holder's lists, so updates are made in place and followed by
 * notifyDataSetChanged. Tour progress is stored as Gson JSON in the default SharedPreferences,
 * with one ProductTourState per key. onViewCreated must seed the holder and build
 * productTourHelper before the observers and the adapter use them.
 */
package com.jalmetra.lifepoints.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import android.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import am.InfoSheet
import am.QuickPollSheet
import am.TourCallback
import repository.RepositoryResult
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.productTour.ProductTourState
import com.jalmetra.lifepoints.data.model.qpQuestions.QuickPoll
import com.jalmetra.lifepoints.data.model.surveys.Surveys
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.activity.SplashScreenActivity
import com.jalmetra.lifepoints.ui.activity.Survey
import com.jalmetra.lifepoints.ui.activity.WebActivity
import com.jalmetra.lifepoints.ui.application.LifePointsApplication
import com.jalmetra.lifepoints.ui.viewmodel.DashboardViewModel
import com.skydoves.balloon.Balloon
import dagger.hilt.android.AndroidEntryPoint
import utils.LoadingOverlay
import fm.TourBalloonFactory
import jg.PairSpinnerAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import helper.Analytics
import dialog.DialogHelper
import nl.ProductTourHelper
import com.jalmetra.lifepoints.databinding.ActivityMainBinding
import com.jalmetra.lifepoints.databinding.FragmentNativeDashboardBinding
import core.AppConfig
import core.PushMessaging
import com.jalmetra.lifepoints.ui.adapter.SurveyAdapter
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The optional view model goes to the generated Hilt base, and tourCallback is passed to
 * DialogHelper.showTour each time the tour dialog opens from here.
 */
@AndroidEntryPoint
class NativeDashboardUiFragment (
    viewModel: DashboardViewModel? = null, private var tourCallback: TourCallback? = null,
): Hilt_NativeDashboardUiFragment<DashboardViewModel, FragmentNativeDashboardBinding>(
    FragmentNativeDashboardBinding::inflate, DashboardViewModel::class.java, viewModel
), ProductTourHelper.Listener, QuickPollSheet.Listener {

    /**
     * This is built only when the host is MainActivity and a context exists. The surveys observer
     * and handleTourAction use it without a guard, so they need that host.
     */
    private lateinit var productTourHelper: ProductTourHelper

    /**
     * After onViewCreated this holds one Surveys entry. The surveys and banners lists at index 0
     * are the same instances handed to SurveyAdapter, so they are cleared and refilled rather than
     * reassigned.
     */
    private var surveysList: ArrayList<Surveys> = arrayListOf()
    private var surveyAdapter: SurveyAdapter? = null
    /**
     * Set when a redirect opens the web fragment, and cleared by both reloadDashboard and
     * onRefreshRequested. Other classes can read it, but only this class writes it.
     */
    var shouldReloadOnResume = false
        private set
    /**
     * True only while runWithLoader's closure runs. During that time onLoadingChanged will not
     * hide the overlay.
     */
    private var isLoading = false
    private var isLoadFinished = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeds the one shared holder whose lists setupSurveyList passes to the adapter, so this
        // step has to come before setupSurveyList.
        surveysList.add(
            Surveys(
                arrayListOf(),
                arrayListOf()
            )
        )

        if (activity != null && activity is MainActivity && context != null) {
            val title = getString(R.string.tour_one_title)
            val description = getString(R.string.tour_one_name_title, AppConfig.instance.firstName)
            val tourContent = Pair(title, description)

            productTourHelper = ProductTourHelper(this, tourContent, getString(R.string.tour_close))
        }

        val webView = binding.webView
        LoadingOverlay.configureWebView(webView)

        try {
            val config = AppConfig.instance
            // SSO runs only when both a token and a language are present. The URL carries the
            // lowercased locale, the session id and a dashboard redirect, and ssoPending is
            // cleared before loading. Any exception here is swallowed, so the rest of the setup
            // still runs.
            if (config.token != null && config.language != null) {
                Log.e("sso", "ssoYes")
                config.ssoPending = false
                val url = "https://www.survey-site.example/login/sso?token=${config.token?.accessToken}&locale=${config.language?.lowercase(Locale.getDefault())}&sessionId=${config.sessionId}&redirect=member/dashboard&device=app"
                // the query carries the access token and session id, so it stays out of the log
                Analytics.log(0, "__DASHBOARD URL__SSOLink${url.substringBefore("?")}")
                loadWebUrl(url)
            }
        } catch (_: Exception) {
        }

        observeViewModel()

        setupSurveyList()
        setupFilterSpinner()
        setupPointsClick()
        setupRefresh()

        try {
            // Logs each page start with its query removed. Returning false from
            // shouldOverrideUrlLoading lets the WebView follow every navigation itself.
            val webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {}
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    Analytics.log(0, "__DASHBOARD URL__PageStarted${url.substringBefore("?")}")
                }
                override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                    return false
                }
            }
            binding.webView.webViewClient = webViewClient
        } catch (_: Exception) {}
    }

    /**
     * Maps a tour step to a balloon sized from the measured height of that step's tour card,
     * converted to dp. Steps other than 3, 4 and 7 to 11, or a missing context, give null. A card
     * that has not been measured yet reports a height of 0.
     */
    override fun createTourBalloon(step: Int, skipTo: Int): Balloon? {
        return when(step) {
            3 -> {
                context?.run { TourBalloonFactory.createStep3(this, viewLifecycleOwner, binding.tourCardThree.root.measuredHeight.pxToDp()) }
            }
            4 -> {
                context?.run { TourBalloonFactory.createStep4(this, viewLifecycleOwner, binding.tourCardFour.root.measuredHeight.pxToDp()) }
            }
            7 -> {
                context?.run { TourBalloonFactory.createStep7(this, viewLifecycleOwner, binding.tourCardSeven.root.measuredHeight.pxToDp()) }
            }
            8 -> {
                context?.run { TourBalloonFactory.createStep8(this, viewLifecycleOwner, binding.tourCardEight.root.measuredHeight.pxToDp()) }
            }
            9 -> {
                context?.run { TourBalloonFactory.createStep9(this, viewLifecycleOwner, binding.tourCardNine.root.measuredHeight.pxToDp()) }
            }
            10 -> {
                // When the tour skips to step 5, the inner card becomes INVISIBLE, which still
                // keeps its space, so its height is subtracted. For example, a 600 px outer card
                // with a 200 px inner card gives 400 px, which is 200 dp at density 2.0.
                binding.tourCardTen.tourCardTenInner.root.visibility = if(skipTo != 5) View.VISIBLE else View.INVISIBLE
                val height = if(skipTo == 5) binding.tourCardTen.root.measuredHeight - binding.tourCardTen.tourCardTenInner.root.measuredHeight
                    else binding.tourCardTen.root.measuredHeight
                context?.run { TourBalloonFactory.createStep10(this, viewLifecycleOwner, height.pxToDp()) }
            }
            11 -> {
                context?.run { TourBalloonFactory.createStep11(this, viewLifecycleOwner, binding.tourCardEleven.root.measuredHeight.pxToDp()) }
            }
            else -> null
        }
    }

    /**
     * Stores the current dialog, balloon and tab in the view model, where handleTourAction and
     * reloadDashboard later dismiss them.
     */
    override fun setTourDialog(dialog: AlertDialog?, balloon: Balloon?, selectedTab: Int) {
        viewModel.setDialog(dialog)
        viewModel.setBalloon(balloon)
        viewModel.setSelectedTab(selectedTab)
    }

    /**
     * Anchors the balloon on the view that belongs to the step. When the expected anchor is
     * absent, such as no profiler banner at position 0 or no main activity binding, the balloon is
     * not shown.
     */
    override fun showTourStep(step: Int, balloon: Balloon) {
        val recyclerView = binding.surveysRecycler

        when(step) {
            3 -> balloon.showAlignBottom(binding.pointsCardViewDashboard.root)
            4 -> {
                val view = recyclerView.layoutManager?.findViewByPosition(0)
                // Position 0 holds the profiler banner when banners exist. It is a LinearLayout
                // whose child 0 is a ViewPager2 and whose child 1 is its TabLayout. Step 4 appears
                // only when that banner has no tabs.
                if (view != null && view.id == R.id.profiler_banner_main) {
                    val tabs = (view as LinearLayout).getChildAt(1) as TabLayout
                    if (tabs.tabCount == 0) {
                        val pager = view.getChildAt(0) as ViewPager2
                        balloon.showAlignBottom(pager.getChildAt(0))
                    }
                }
            }
            7 -> {
                val mainActivity = (activity as? MainActivity)
                val tabs = mainActivity?.bindingOrNull?.tabLayout
                // Anchors above tab 1 of the main activity's tab layout, with a horizontal offset
                // of 400.
                tabs?.getTabAt(1)?.view?.let { balloon.showAlignTop(it, 400, 0) }
            }
            8 -> {
                val mainActivity = (activity as? MainActivity)
                val tabs = mainActivity?.bindingOrNull?.tabLayout
                tabs?.getTabAt(2)?.view?.let { balloon.showAlignTop(it) }
            }
            9 -> {
                val mainActivity = (activity as? MainActivity)
                val helpIcon = mainActivity?.bindingOrNull?.helpIcon
                helpIcon?.let { balloon.showAlignBottom(it) }
            }
            10 -> {
                val view = recyclerView.layoutManager?.findViewByPosition(0)
                if (view != null) {
                    // Step 10 targets the first survey row. That is position 1 when a banner
                    // occupies position 0, and position 0 otherwise.
                    if (view.id == R.id.profiler_banner_main) {
                        recyclerView.layoutManager?.findViewByPosition(1)?.let { balloon.showAlignBottom(it) }
                    } else {
                        balloon.showAlignBottom(view)
                    }
                }
            }
            11 -> {
                val view = recyclerView.layoutManager?.findViewByPosition(0)
                if (view != null && view.id == R.id.profiler_banner_main) {
                    val tabs = (view as LinearLayout).getChildAt(1) as TabLayout
                    // With no tabs the balloon goes under the pager's first child; with tabs it
                    // goes under the pager itself.
                    if (tabs.tabCount == 0) {
                        val pager = view.getChildAt(0) as ViewPager2
                        balloon.showAlignBottom(pager.getChildAt(0))
                    } else {
                        balloon.showAlignBottom(view.getChildAt(0))
                    }
                }
            }
        }
    }

    /**
     * Reads, changes and writes back the JSON state stored under the key tour, starting from a
     * default ProductTourState when the key is absent. A null argument leaves that field as
     * stored. apply() writes asynchronously.
     */
    override fun saveTourState(tour: String, hideTour: Boolean?, dontShowValue: Boolean?) {
        context?.run {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
            val value = sharedPref.getString(tour, Gson().toJson(ProductTourState()))
            val tourState = Gson().fromJson(value, ProductTourState::class.java)
            hideTour?.let { tourState.hideTour = it }
            dontShowValue?.let { tourState.dontShowAgainValue = it }

            val edit: SharedPreferences.Editor = sharedPref.edit()
            edit.putString(tour, Gson().toJson(tourState))
            edit.apply()
        }
    }


    /**
     * Only a MainActivity host has the tour overlay to hide; any other host returns early.
     */
    override fun onTourStarted() {
        activity?.run {
            if (this !is MainActivity) return
            (bindingOrNull as ActivityMainBinding).tourOverlay.hideOverlay()
        }
    }

    /**
     * Builds a non-cancelable dialog with a transparent window, placed by gravity, with x taken
     * from xOffset and y set to the bottom bar height. Before the bar is measured its height reads
     * 0, so 180 is used instead. Returns null when the host is not MainActivity or there is no
     * context.
     */
    override fun createTourDialog(
        layoutId: Int,
        gravity: Int,
        xOffset: Int,
    ): Pair<View, AlertDialog>? {
        var bottomBarHeight: Int
        var dialogView: View
        var dialog: AlertDialog
        activity?.run {
            if (this !is MainActivity) return null
            val mainBinding = bindingOrNull as ActivityMainBinding
            bottomBarHeight = if (mainBinding.bottomBar.measuredHeight == 0) 180 else mainBinding.bottomBar.measuredHeight
              context?.run {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                dialogView = this@NativeDashboardUiFragment.layoutInflater.inflate(layoutId, null)
                builder.setView(dialogView)
                dialog = builder.create()
                dialog.setCancelable(false)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window?.setGravity(gravity)
                val windowParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
                windowParams.x = xOffset
                windowParams.y = bottomBarHeight
                windowParams.gravity = gravity
                dialog.window?.attributes = windowParams

                return Pair(dialogView, dialog)
            }
        }
    return null
    }

    /**
     * Uses the same storage as saveTourState. An absent key yields a default ProductTourState, and
     * the result is null only when there is no context.
     */
    override fun getTourState(tour: String): ProductTourState? {
        context?.run {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
            val value = sharedPref.getString(tour, Gson().toJson(ProductTourState()))
            return Gson().fromJson(value, ProductTourState::class.java)
        }
        return null
    }

    /**
     * Tabs 4 and 5 advance the tour through the helper. Any other value closes the dialog and
     * balloon that setTourDialog stored.
     */
    private fun handleTourAction(selectedTab: Int) {
        when (selectedTab) {
            4 -> { productTourHelper.showTourStepFour() }
            5 -> { productTourHelper.showTourStepFive() }
            else -> {
                viewModel.dialog?.dismiss()
                viewModel.balloon?.dismiss()
            }
        }
    }

    /**
     * For a banner, the first cached banner's profiler link opens in WebActivity. Otherwise a
     * non-null link opens through an ACTION_VIEW intent, and with no link, checkSurveys falls back
     * to opening the first survey. Every path ends by requesting quick poll data again.
     */
    override fun onProfilerAction(link:String?, isBanner: Boolean, checkSurveys: Boolean) {
        if (isBanner) {
            viewModel.cachedSurveys?.banners?.get(0)?.profilerLink?.let { openProfilerLink(it) }
        } else {
            var opened = false
            link?.let {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                startActivity(intent)
                opened = true
            }
            if (!opened && checkSurveys) openFirstSurvey()
        }
        viewModel.getQuickPollData()
    }

    /**
     * A reported close asks the view model to refresh points with true.
     */
    override fun onClose() {
        viewModel.refreshPoints(true)
    }


    /**
     * Opens the first survey in surveysList[0] and finishes the host activity; nothing happens
     * when the list is null or empty. A link without "survey/profilers" gets the site root
     * prefixed, and the change is written into the shared item, so "s/123" becomes the root
     * followed by "s/123".
     */
    private fun openFirstSurvey() {
        val surveyList = surveysList[0].surveys
        if (!surveyList.isNullOrEmpty()) {
            val intent = Intent(context, Survey::class.java)
            Analytics.log(0, "Survey list first item $surveyList[0]")
            if (!surveyList[0].link.contains("survey/profilers")) surveyList[0].link = "https://www.survey-site.example/${surveyList[0].link}"
            intent.putExtra("content", surveyList[0])
            context?.startActivity(intent)
            activity?.finish()
        }
    }


    private fun observeViewModel() {
        configureUserAgent()

        // When resolveActivity returns null, no observer below is registered, although the user
        // agent has already been set.
        LoadingOverlay.resolveActivity(activity, this) ?: return

        viewModel.tourAction.observe(viewLifecycleOwner) { scrollToTop(it) }
        viewModel.unavailableEvent.observe(viewLifecycleOwner) { onTourRequested() }
        viewModel.endMessagesLiveData.observe(viewLifecycleOwner) { showInfoSheet(it) }
        // A null or empty poll list shows nothing.
        viewModel.quickPollsLiveData.observe(viewLifecycleOwner) { it?.takeIf { it.isNotEmpty() }?.let { showQuickPollSheet(it) }}

        // Each surveys emission clears the stored refresh flag, updates the tour helper's
        // empty-state hints and picks the empty-state texts. It then refills the shared lists and
        // decides between quick polls and a tour step.
        viewModel.surveysLiveData.observe(viewLifecycleOwner) {
            AppConfig.instance.saveShouldRefresh(LifePointsApplication.context, false)

            it?.let { surveyData ->
                productTourHelper.setSurveysEmpty(surveyData.surveys?.isEmpty() == true)
                // Community mode counts as having no banners for the tour.
                productTourHelper.setHasNoBanners(surveyData.banners?.isEmpty() == true || AppConfig.instance.isCommunityMode)
            }
            if (!AppConfig.instance.isCommunityMode) {
                // The empty-state message depends on the unfiltered allSurveys, while setShowEmpty
                // below follows this emission, which may be a filtered list.
                if (viewModel.allSurveys?.surveys.isNullOrEmpty()) {
                    // The message arrives through a callback and is posted to the UI thread. In
                    // the "no surveys available" case, banners are also dropped.
                    viewModel.getNoSurveysDisplayMessage { message ->
                        activity?.runOnUiThread {
                            if (message == R.string.no_surveys_available_description) {
                                surveysList[0].banners?.clear()
                                surveyAdapter?.setMessage(message)
                                surveyAdapter?.setTitle(R.string.no_surveys_available_title)
                            } else {
                                surveyAdapter?.setMessage(message)
                                surveyAdapter?.setTitle(R.string.pt_finding_surveys)
                            }
                        }
                    }
                } else {
                    surveyAdapter?.setShowEmpty(it?.surveys.isNullOrEmpty())
                }
            } else {
                surveyAdapter?.setMessage(R.string.check_out_community_section)
                surveyAdapter?.setTitle(R.string.take_a_look_around)
                surveyAdapter?.setShowEmpty(false)
            }

            // The lists are refilled in place because the adapter holds these same instances. With
            // an empty survey list only banners are copied, and a null emission clears both lists.
            CoroutineScope(Dispatchers.Main).launch {
                activity?.runOnUiThread { binding.surveysRecycler.visibility = View.VISIBLE }

                if (it?.surveys?.isEmpty() == true) {
                    surveysList[0].banners?.clear()
                    it.banners?.let { banners -> surveysList[0].banners?.addAll(banners) }
                    surveysList[0].surveys?.clear()
                    surveyAdapter?.notifyDataSetChanged()
                } else {
                    binding.surveysRecycler.visibility = View.VISIBLE

                    surveysList[0].surveys?.clear()
                    it?.surveys?.let { surveys -> surveysList[0].surveys?.addAll(surveys) }
                    surveysList[0].banners?.clear()
                    it?.banners?.let { banner -> surveysList[0].banners?.addAll(banner) }
                    surveyAdapter?.notifyDataSetChanged()
                }

                // Gson returns null for a null string, so with no context both tour states stay
                // null.
                val value4 = context?.let { ctx ->
                    PreferenceManager.getDefaultSharedPreferences(ctx)
                        .getString("product_tour_four_state", Gson().toJson(ProductTourState()))
                }
                val tourState4 = Gson().fromJson(value4, ProductTourState::class.java)
                val value5 = context?.let { ctx ->
                    PreferenceManager.getDefaultSharedPreferences(ctx)
                        .getString("product_tour_five_state", Gson().toJson(ProductTourState()))
                }
                val tourState5 = Gson().fromJson(value5, ProductTourState::class.java)
                // After a 200 ms pause, quick polls are fetched only when push messaging is
                // unavailable or when tours four and five are both hidden.
                delay(200)
                if (!PushMessaging.isAvailable() || (tourState4?.hideTour == true && tourState5?.hideTour == true)) {
                    viewModel.getQuickPollData()
                }
                // getPrimaryTourStep picks a tab value, and handleTourAction then shows step four
                // or five or dismisses the stored tour UI.
                activity?.runOnUiThread {
                    it?.let { surveyData ->
                        viewModel.getPrimaryTourStep(surveyData, tourState4, tourState5)?.let { step -> handleTourAction(step)}
                    }
                }
            }
        }
        viewModel.messageResId.observe(viewLifecycleOwner) {
            // Only a positive resource id marks messages as unread.
            if (it != null && it > 0) AppConfig.instance.hasUnread = true
        }
        // Retry reloads the dashboard, and the help-center button switches the main activity to
        // its help tab.
        viewModel.errorEvent.observe(viewLifecycleOwner) {
            context?.let { ctx ->
                DialogHelper.showAlert(
                    ctx, null, getString(R.string.something_went_wrong),
                    getString(R.string.retry), getString(R.string.alert_help_center),
                    null, { activity?.run { reloadDashboard() }},
                    { activity?.run { (this as MainActivity).showHelpTab() } }, {}
                )
            }
        }
        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.retryEvent.observe(viewLifecycleOwner) {
            context?.run { DialogHelper.showRetry(parentFragmentManager) { reloadDashboard() } }
        }
        viewModel.popupEvent.observe(viewLifecycleOwner) { context?.run { DialogHelper.showMessage(activity?.supportFragmentManager) } }
        viewModel.loadingEvent.observe(viewLifecycleOwner) { loading -> onLoadingChanged(loading) }
        // A redirect marks the dashboard for reload on return. Unless runWithLoader is in
        // progress, the overlay call passes false, the same value onLoadingChanged passes when
        // loading ends.
        viewModel.redirectUrl.observe(viewLifecycleOwner) { url ->
            shouldReloadOnResume = true
            if (!isLoading) LoadingOverlay.show(false, binding.loadingOverlay, null, this)
            (requireActivity() as MainActivity).openWebFragment(url)
        }
        // A blocked account is logged out and restarted at the splash screen, and the current
        // activity finishes.
        viewModel.surveysBlocked.observe(viewLifecycleOwner) {
            AppConfig.instance.loggedIn = false
            SplashScreenActivity.start(requireContext(), true)
            requireActivity().finish()
        }

        viewModel.loginRequired.observe(viewLifecycleOwner) { isLogin ->
            if (isLogin != true) {
                DialogHelper.showTour(parentFragmentManager, tourCallback)
            }
        }
        viewModel.pointsLiveData.observe(viewLifecycleOwner) { points ->
            AppConfig.instance.refreshSignal.value = true
            val card = binding.pointsCardViewDashboard
            // When redemption is met, the bar is full at 200 of 200 and the redeem button replaces
            // the label. Otherwise, with a target present, the bar shows points against the
            // target, so 250 points on a target of 1000 fills a quarter. A null target leaves the
            // card unchanged.
            if (points.redemptionMet) {
                card.pointsLabel.visibility = View.GONE
                card.redeemButton.visibility = View.VISIBLE
                card.progressBar.max = 200
                card.progressBar.progress = 200
                card.pointsValue.text = points.points
            } else {
                points.redemptionTarget?.let { target ->
                    card.pointsLabel.visibility = View.VISIBLE
                    card.redeemButton.visibility = View.GONE
                    card.pointsValue.text = points.points
                    card.progressBar.max = target
                    card.progressBar.progress = points.points.toInt()
                    card.pointsLabel.text = HtmlCompat.fromHtml(
                        getString(R.string.dashboard_points_text, points.needToPoints, points.currency, points.toRedeemPoints),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                }
            }
        }
        viewModel.refreshingLiveData.observe(viewLifecycleOwner) { isLoading -> onRefreshingChanged(isLoading) }

    }

    /**
     * Divides by the screen density after adding `dpToAdjust`; for example 300 px at density 2.0
     * gives 150 dp. Returns 0 when the fragment has no context.
     */
    private fun Int.pxToDp(dpToAdjust: Double = 0.0): Int {
        context?.let {
            val density: Float = resources.displayMetrics.density
            return ((this + dpToAdjust) / density).roundToInt()
        }
        return 0
    }

    /**
     * Full reload used by both retry dialogs. It resets the filter to its first option, closes the
     * tour UI, ensures the user agent, clears the reload flag and calls refreshSurveys(true). It
     * does nothing before the view model exists.
     */
    fun reloadDashboard() {
        if (!hasViewModel()) return
        binding.filterSpinner.setSelection(0)

        viewModel.dialog?.dismiss()
        viewModel.balloon?.dismiss()

        configureUserAgent()

        shouldReloadOnResume = false
        viewModel.refreshSurveys(true)
        Analytics.log(0, "__Scenario : __ReloadDashboard")
    }

    /**
     * Runs only while AppConfig has no user agent. The value is the WebView's default user agent,
     * the device model and the panelist id, joined by spaces. Later calls keep the stored value.
     */
    private fun configureUserAgent() {
        val appConfig = AppConfig.instance
        if (appConfig.userAgent == null) {
            val webView = binding.webView
            appConfig.userAgent = webView.settings.userAgentString + " " + Build.MODEL + " " + AppConfig.instance.panelistId
        }
    }

    private fun onRefreshingChanged(isLoading: Boolean?) {
        // Null is treated as not refreshing.
        binding.swipeRefresh.isRefreshing = isLoading == true
    }


    @SuppressLint("CheckResult")
    fun runWithLoader(closure: () -> Unit) {
        // While the closure runs, onLoadingChanged can still show the overlay but does not hide it.
        isLoading = true
        isLoadFinished = false
        if (hasBinding()) {
            LoadingOverlay.show(true, binding.loadingOverlay, null, this)
        }
        isLoadFinished = true
        closure.invoke()
        isLoading = false
    }

    /**
     * Showing always goes through, but hiding is skipped while runWithLoader's closure runs. For
     * example, a false event in the middle of the closure leaves the overlay up.
     */
    private fun onLoadingChanged(isLoading: Boolean?) {
        val show = isLoading == true
        if (show || !this.isLoading) {
            LoadingOverlay.show(show, binding.loadingOverlay, null, this)
        }
    }

    private fun loadWebUrl(url: String) {
        Analytics.log(0, "__DASHBOARD URL__WebViewLoading ${url.substringBefore("?")}")

        val webView = binding.webView
        LoadingOverlay.configureWebView(webView)
        webView.loadUrl(url)
    }

    /**
     * Profiler links open in the in-app WebActivity under the "url" extra.
     */
    private fun openProfilerLink(link: String) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("url", link)
        startActivity(intent)
    }

    /**
     * The adapter receives the lists of surveysList[0], so this must run after onViewCreated seeds
     * that holder.
     */
    private fun setupSurveyList() {
        binding.surveysRecycler.layoutManager = LinearLayoutManager(context)
        surveyAdapter =
            SurveyAdapter(
                surveysList[0].surveys,
                surveysList[0].banners,
                object : SurveyAdapter.Listener {
                    override fun onSurveyClick(survey: SurveyAdapter.SurveyModel) {
                        val intent = Intent(activity, Survey::class.java)
                        // Applies the same root-prefix rule as openFirstSurvey, then starts the
                        // Survey activity and finishes the host.
                        if (!survey.link.contains("survey/profilers")) survey.link =
                            "https://www.survey-site.example/${survey.link}"
                        intent.putExtra("content", survey)
                        Log.e("survey", survey.link)
                        activity?.run { startActivity(intent) }
                        activity?.run { finish() }
                    }

                    override fun onCommunityClick() {
                        (activity as MainActivity).showCommunityTab()
                    }

                    // "View all" switches the filter to all surveys and resets the spinner to
                    // match.
                    override fun onViewAll() {
                        viewModel.filterSurveys("all_surveys")
                        try {
                            activity?.runOnUiThread { binding.filterSpinner.setSelection(0) }
                        } catch (_: Exception) {}
                    }
                },
                context,
                this
            )
        binding.surveysRecycler.adapter = surveyAdapter
    }

    private fun setupFilterSpinner() {
        val filterOptions: List<Pair<String, Int>> = listOf(
            Pair(getString(R.string.all_surveys_filter), R.drawable.ic_dashboard_spinner_all),
            Pair(getString(R.string.top_surveys_filter), R.drawable.ic_dashboard_spinner_top),
            Pair(getString(R.string.ongoing_surveys_filter), R.drawable.ic_dashboard_spinner_ongoing)
        )

        val spinnerAdapter = PairSpinnerAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            filterOptions
        )

        binding.filterSpinner.adapter = spinnerAdapter

        binding.filterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Options are matched by label text, so any option other than the first two maps
                // to ongoing surveys. After filtering, the text view with id text in the parent is
                // recolored.
                when (filterOptions[position].first) {
                    getString(R.string.all_surveys_filter) -> {
                        viewModel.filterSurveys("all_surveys")
                    }

                    getString(R.string.top_surveys_filter) -> {
                        viewModel.filterSurveys("top_surveys")
                    }

                    else -> {
                        viewModel.filterSurveys("on_going_surveys")
                    }
                }

                parent?.let {
                    val textView = it.findViewById<TextView>(R.id.text)
                    textView?.setTextColor(ContextCompat.getColor(LifePointsApplication.context, R.color.spinnerBlue))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setupPointsClick() {
        binding.pointsCardViewDashboard.redeemButton.setOnClickListener {
            onPointsCardClick(it)
        }
    }

    /**
     * Redeem button taps go straight to viewModel.redeem().
     */
    private fun onPointsCardClick(view: View?) {
        viewModel.redeem()
    }

    override fun onPause() {
        super.onPause()
        // Pausing tells the view model to hide its loading state.
        viewModel.hideLoading()
    }

    override fun onResume() {
        super.onResume()
        val appConfig = AppConfig.instance
        // One-shot flag: it is cleared before the main activity switches to its help tab.
        if (appConfig.showHelpOnResume) {
            appConfig.showHelpOnResume = false
            activity?.let { (it as MainActivity).showHelpTab() }
        }
    }

    /**
     * Only true resets the filter spinner to its first option; false and null do nothing.
     */
    private fun scrollToTop(scroll: Boolean?) {
        scroll?.let {
            if (scroll) binding.filterSpinner.setSelection(0)
        }
    }

    private fun setupRefresh() {
        binding.swipeRefresh.setOnRefreshListener { onRefreshRequested() }
    }

    /**
     * Pull-to-refresh path. It works like reloadDashboard but leaves the tour dialog and balloon
     * open and calls reloadAllSurveys instead of refreshSurveys.
     */
    private fun onRefreshRequested() {
        if (!hasViewModel()) return
        binding.filterSpinner.setSelection(0)

        configureUserAgent()

        shouldReloadOnResume = false
        viewModel.reloadAllSurveys()
    }

    private fun onTourRequested() {
        DialogHelper.showTour(parentFragmentManager, tourCallback)
    }

    /**
     * Any exception while building or showing the sheet is swallowed, and nothing shows without an
     * activity.
     */
    private fun showInfoSheet(response: RepositoryResult<*>?) {
        try {
            val infoSheet = InfoSheet()
            infoSheet.isCancelable = true
            infoSheet.setInfo(response)

            activity?.supportFragmentManager?.let { infoSheet.show(it, null) }
        } catch (e: Exception) {
        }
    }

    /**
     * The polls are passed as a Serializable argument under "quickPollList", and this fragment is
     * set as the sheet's listener so it receives the sheet's callbacks.
     */
    private fun showQuickPollSheet(list: ArrayList<QuickPoll>) {
        val quickPollSheet = QuickPollSheet().apply {
            val bundle = Bundle()
            bundle.putSerializable("quickPollList", list)
            arguments = bundle
            setListener(this@NativeDashboardUiFragment)
        }
        quickPollSheet.show(requireActivity().supportFragmentManager, null)
    }

    /** The main screen's tour overlay steps aside while the tour runs. */
    private fun View.hideOverlay() {
        visibility = View.GONE
    }
}

/*
 * Shows the user's points activity list and balance, driven by LiveData from ActivityViewModel.
 * setUpViewModel wires the observers: raw filtered activities are relabelled by
 * localizeActivities, stored back on the view model and sorted newest first. Each list pushed
 * through viewModel.activities is copied into the list the adapter shares. onViewCreated runs the
 * setup steps, then refreshIfReady to request activities and redeem state. A WebView reports
 * finished pages to logoutSignal, and logout turns the first true value into one call of the
 * caller's closure, while redeem and help links open in MainActivity's web fragment.
 */
package com.jalmetra.lifepoints.ui.fragment

import adapter.ActivityAdapter
import adapter.FilterSpinnerAdapter
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.base.BaseFragment
import com.jalmetra.lifepoints.data.model.activities.Activity
import com.jalmetra.lifepoints.databinding.FragmentActivityBinding
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.activity.SplashScreenActivity
import com.jalmetra.lifepoints.ui.application.LifePointsApplication
import com.jalmetra.lifepoints.ui.viewmodel.ActivityViewModel
import core.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import dialog.RetryDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import helper.Analytics
import dialog.DialogHelper
import utils.LoadingOverlay
import java.util.Locale

/**
 * model, when given, goes to the base class together with the binding inflater and the view model
 * class. callback is handed to each retry dialog shown by the canLogIn and noInternet observers.
 */
@AndroidEntryPoint
class ActivityFragment(
    model: ActivityViewModel? = null,
    private var callback: RetryDialog.RetryCallback? = null
) : Hilt_ActivityFragment<FragmentActivityBinding, ActivityViewModel>(
    FragmentActivityBinding::inflate,
    ActivityViewModel::class.java,
    model
) {

    /**
     * Starts false. The web view client sets it to true, and logout resets it to false before
     * subscribing to its flow.
     */
    val logoutSignal = StateHolder(false)

    /**
     * Keeps a plain value and a BehaviorSubject in step, so a new subscriber immediately gets the
     * latest value. For example, after value = true, subscribing delivers true at once. Each
     * assignment emits, even when the same value is set again.
     */
    class StateHolder<T : Any>(val initial: T) {
        private val _flow: io.reactivex.rxjava3.subjects.BehaviorSubject<T> = io.reactivex.rxjava3.subjects.BehaviorSubject.createDefault(initial)
        val flow: io.reactivex.rxjava3.subjects.BehaviorSubject<T> get() = _flow
        var value: T = initial
            set(v) {
                // The field is stored before onNext, so a subscriber that reads value inside its
                // callback sees the new value.
                field = v
                _flow.onNext(v)
            }
    }

    /**
     * The adapter holds this same list object, so updateActivityList changes it in place rather
     * than replacing it. The listHeight observer also uses its size.
     */
    private val activities = arrayListOf<Activity>()
    private lateinit var adapter: ActivityAdapter

    /**
     * Set by openWebPage and exposed through isRefreshNeeded. It is cleared by refreshIfReady, by
     * the swipe refresh and by openUrlAndRefresh.
     */
    private var needsRefresh = false
    /**
     * While true, the loading observer ignores false values, so the overlay that logout shows
     * stays up.
     */
    private var loggingOut = false
    private var logoutSubscription: io.reactivex.rxjava3.disposables.Disposable? = null

    private fun updateBalance(pair: Pair<String, Double?>) {
        // The pair's first element is the target as text and the second is the current points.
        // animateTo receives both as numbers.
        val points = pair.second
        // A target that is not a number (a missing one comes as "null") leaves the bar as it is.
        // The shown balance drops the fraction, so 1234.9 displays as "1234". With null points,
        // nothing is updated.
        val target = pair.first.toDoubleOrNull()
        if (points != null) {
            if (target != null) binding.balanceProgress.animateTo(points, target)
            binding.balanceText.text = points.toInt().toString()
        }
    }

    private fun openUrlAndRefresh(url: String) {
        needsRefresh = false
        (requireActivity() as MainActivity).openWebFragment(url + "?device=app")
        // Runs on the main dispatcher, so after the 500 ms delay the overlay is hidden on the UI
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            LoadingOverlay.show(false, binding.loadingOverlay, null, this@ActivityFragment)
        }
    }

    private fun openWebPage(url: String) {
        // Marking a refresh lets the host check isRefreshNeeded when the user comes back from the
        // redeem page.
        needsRefresh = true
        (requireActivity() as MainActivity).openWebFragment(url)
    }

    private fun updateActivityList(it: List<Activity>) {
        // On an empty list, the balance card and footer are hidden and only the empty state shows.
        // The non-empty branch does not restore the height; the listHeight observer sets it.
        if (it.isNullOrEmpty()) {
            val layoutParams =
                binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams
            // LayoutParams heights are in pixels, so this is 200 px regardless of screen density.
            layoutParams.height = 200
            binding.recyclerView.layoutParams = layoutParams
            binding.balanceCard.visibility = View.GONE
            binding.listFooter.visibility = View.GONE
            binding.emptyState.visibility = View.VISIBLE
        } else {
            binding.emptyState.visibility = View.GONE
            binding.balanceCard.visibility = View.VISIBLE
            binding.listFooter.visibility = View.VISIBLE
        }
        activities.clear()
        activities.addAll(it)
        // The whole list is redrawn because the contents were replaced wholesale.
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setUpWebView() {
        val webSettings = binding.webView.settings
        // JavaScript is on so the site's logout and login pages can run their scripts in this
        // view.
        webSettings.javaScriptEnabled = true

        binding.webView.webViewClient = object : WebViewClient() {
            // The site's login page while a login token is held restarts the app (checked first, as
            // the next branch takes every login address). Each of the other URLs raises
            // logoutSignal, which the subscription made in logout watches. This client is
            // installed last in onViewCreated, so earlier page loads are not checked.
            override fun onPageFinished(view: WebView, url: String) {
                // This branch must stay first. The next branch also matches this URL and would
                // only raise the signal instead of restarting.
                if (url == "https://www.rewards-site.example/login" && AppConfig.instance.token != null) {
                    (activity as MainActivity).logoutAndRestart()
                    return
                }
                else if (url.contains("session_timeout") || url.contains("/login") || url == "https://www.rewards-site.example/") {
                    logoutSignal.value = true
                    return
                }
                else if (url.contains("/logout")) {
                    logoutSignal.value = true
                    return
                }
                else if (url == "https://www.rewards-site.example/" + AppConfig.instance.panelistPath) {
                    logoutSignal.value = true
                    return
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            }

            override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                // Always return false so the WebView loads the URL
                return false
            }
        }
    }

    /**
     * Returns null for null input; otherwise it returns a new list. The list drops ABANDONED and
     * DUPLICATED entries and rewrites the description of each kept item in place, so the caller's
     * Activity objects change too. The first matching branch wins. For example, type "tt_rew" with
     * description "Registration Complete" lowercases to "registration complete" and gets
     * rewards_registration_complete. Items whose type is not handled are kept with their
     * description unchanged.
     */
    private fun localizeActivities(activities: List<Activity>?): List<Activity>? {
        val localizedActivities = arrayListOf<Activity>()
        activities?.let {
            for (activity in activities) {
                // The empty branch is how those two statuses are left out of the result.
                if (activity.status == "ABANDONED" || activity.status == "DUPLICATED") {
                } else if (activity.type == "tt_cor" && (activity.status == "SUCCESSFUL_DEBIT" || activity.status == "PROCESSING_DEBIT" || activity.status == "SUCCESSFUL_CREDIT")) {
                    activity.description = getString(R.string.rewards_balance_adjustment)
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_rew" && activity.description.lowercase(Locale.ROOT) == "registration") {
                    activity.description = getString(R.string.rewards_registration_complete)
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_rew" && activity.description.lowercase(Locale.ROOT) == "registration complete") {
                    activity.description = getString(R.string.rewards_registration_complete)
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_rew" && activity.description.lowercase(Locale.ROOT) == "registration profiler complete") {
                    activity.description = getString(R.string.rewards_registration_profiler_complete)
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_rew" && activity.description.equals("FirstProfiler", true)) {
                    activity.description = getString(R.string.rewards_registration_profiler_complete)
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_rew" && activity.description.lowercase(Locale.ROOT) == "registration profiler completed") {
                    activity.description = getString(R.string.rewards_registration_profiler_complete)
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_rew" && activity.description.lowercase(Locale.ROOT) == "quick poll complete") {
                    activity.description = getString(R.string.quick_poll_completed_title)
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_rew" && activity.description.lowercase(Locale.ROOT) == "endless profiler answered") {
                    activity.description = getString(R.string.more_about_you)
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_rew" && activity.description.lowercase(Locale.ROOT) == "EndlessProfiler".lowercase(
                        Locale.ROOT
                    )
                ) {
                    activity.description = getString(R.string.rewards_endless_profiler)
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_rew" && activity.description.lowercase(Locale.ROOT) == "HealthCareProfiler".lowercase(
                        Locale.ROOT
                    )
                ) {
                    activity.description = getString(R.string.rewards_healthcare_profiler)
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_rew") {
                    activity.description = getString(R.string.rewards_extra_lifepoints)
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_pay" || activity.type == "tt_rol") {
                    activity.description = if(activity.type == "tt_pay"){
                        getString(R.string.rewards_order)
                    } else if(activity.type == "tt_rol"){
                        getString(R.string.rewards_cancel_order)
                    } else {
                        getString(R.string.rewards_extra_lifepoints)
                    }
                    localizedActivities.add(activity)
                } else if (activity.type == "tt_pfs") {
                    // For example, customSurveyId 42 gives the rewards_survey_id text followed by
                    // " 42".
                    activity.description = if (activity.customSurveyId == null) {
                        getString(R.string.rewards_survey)
                    } else {
                        getString(R.string.rewards_survey_id) + " " + activity.customSurveyId
                    }
                    localizedActivities.add(activity)
                } else {
                    localizedActivities.add(activity)
                }
            }
        }
        // Returning null rather than an empty list keeps a missing input distinct from one where
        // every item was dropped.
        return if (activities != null) localizedActivities else null
    }

    // Runs the closure once the web view reports that the session has ended
    @SuppressLint("CheckResult")
    fun logout(closure: () -> Unit) {
        // Setting this first stops loading=false events from hiding the overlay while the logout
        // page loads.
        loggingOut = true
        binding.webView.loadUrl("https://www.rewards-site.example/logout?device=app")
        LoadingOverlay.show(true, binding.loadingOverlay, null, this)
        // The value is reset before subscribing, so a true left by an earlier page is overwritten.
        // The closure runs only for true values, once; a later call replaces an earlier one's.
        logoutSignal.value = false
        logoutSubscription?.dispose()
        logoutSubscription = logoutSignal.flow.subscribe {
            if (it) {
                // Disposing before running the closure means later true values, including ones the
                // closure itself causes, do not run it again.
                logoutSubscription?.dispose()
                closure()
            }
        }
    }

    val isRefreshNeeded: Boolean
        get() {
            return needsRefresh
        }

    fun refreshIfReady() {
        // Does nothing until the base class reports a view model. Otherwise it clears the global
        // reload signal and needsRefresh, then asks for both activities and redeem state.
        if (hasViewModel()) {
            AppConfig.instance.reloadSignal.value = false
            needsRefresh = false
            viewModel.getActivities()
            viewModel.hasPointsToRedeem()
        }
    }

    private fun setUpClickListeners() {
        // Both buttons call redeem. The resulting URL arrives through redeemUrl and is opened by
        // openWebPage.
        binding.redeemButton.setOnClickListener {
            viewModel.redeem()
        }
        binding.primaryButton.setOnClickListener {
            viewModel.redeem()
        }
        binding.menuButton.setOnClickListener {
            (activity as MainActivity).showHelpPageFromResult()
        }

        binding.scrollTopButton.setOnClickListener {
            binding.scrollView.smoothScrollTo(0, 0)
        }

    }

    private fun setUpRecyclerView() {
        // adapter is lateinit, so updateActivityList needs this to have run with a context first.
        // An item click goes through openHelpCenterUrl and comes back via helpCenterUrl to
        // openUrlAndRefresh.
        context?.let {
            val layoutManager = LinearLayoutManager(activity)
            binding.recyclerView?.layoutManager = layoutManager

            val dividerItemDecoration =
                DividerItemDecoration(it, layoutManager.orientation)
            binding.recyclerView.addItemDecoration(dividerItemDecoration)

            adapter = ActivityAdapter(
                it, activities,
                object :
                    ActivityAdapter.ItemClickListener {
                    override fun onItemClick(activity: Activity) {
                        viewModel.openHelpCenterUrl(activity)
                    }
                })

            binding.recyclerView?.adapter = adapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the view model's refreshing when the view goes, since the observers here no longer
        // receive updates.
        viewModel.stopRefreshing()
    }

    private fun setUpSwipeRefresh() {
        val typedValue = TypedValue()
        if (requireActivity().theme.resolveAttribute(
                android.R.attr.actionBarSize, typedValue, true
            )
        ) {
            // Converts the theme's action bar size to pixels. For example, 56dp at density 3 gives
            // 168, so the spinner ends 188 px down. If the attribute does not resolve, 175 px is
            // used instead.
            val actionBarHeight = TypedValue.complexToDimensionPixelSize(
                typedValue.data, resources.displayMetrics
            )
            binding.swipeRefresh.setProgressViewOffset(
                false, 0, actionBarHeight + 20
            )
        } else {
            binding.swipeRefresh.setProgressViewOffset(false, 0, 175)
        }

        binding.swipeRefresh.setOnRefreshListener {
            // This does the same reset as refreshIfReady, but calls refresh instead of the two
            // separate requests.
            AppConfig.instance.reloadSignal.value = false
            needsRefresh = false
            viewModel.refresh()
        }
    }

    private fun setUpSpinner() {
        // initializes spinner for sorting elements
        val sortOptions =
            listOf(
                this.resources.getString(R.string.my_activity_screen_menu_all_activity_text),
                this.resources.getString(R.string.bottom_navigation_bar_dashboard_item),
                this.resources.getString(R.string.my_activity_screen_redeem_text),
                this.resources.getString(R.string.my_activity_screen_oldest_date_text),
                this.resources.getString(R.string.my_activity_screen_newest_date_text)
            )
        // The selected position goes unchanged to sortActivities, so the order of this list is the
        // index the view model receives.
        binding.spinner.adapter = FilterSpinnerAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, sortOptions
        )
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            // on selected item sort activities
            override fun onItemSelected(
                parent: AdapterView<*>, view: View?, position: Int, id: Long
            ) {
                // The selected view's text is cleared so the closed spinner shows no label. When
                // view is null, sortActivities is not called either.
                view?.let {
                    val textView = (view as TextView)
                    textView.text = null
                    viewModel.sortActivities(position)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                (this@ActivityFragment.view as TextView).text = null
            }
        }
    }

    private fun setUpViewModel() {
        // listHeight is read from the ActivityViewModel type itself, not this instance. The height
        // is the current item count times the emitted size; for example, 8 items × 120 gives 960
        // px.
        ActivityViewModel.listHeight.observe(viewLifecycleOwner) { size ->
            val layoutParams =
                binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = activities.size * size
            binding.recyclerView.layoutParams = layoutParams
        }

        viewModel.loginRequired.observe(viewLifecycleOwner) {
            // The user is marked logged out, the splash screen is started with true and this
            // activity is finished, so the user cannot return to it.
            AppConfig.instance.setLoggedIn(false)
            SplashScreenActivity.start(requireContext(), true)
            requireActivity().finish()
        }

        viewModel.canLogIn.observe(viewLifecycleOwner) {
            if(!it)
                DialogHelper.showRetry(childFragmentManager,callback)
        }

        viewModel.noInternet.observe(viewLifecycleOwner) {
           DialogHelper.showRetry(childFragmentManager,callback)
        }

        viewModel.activities.observe(viewLifecycleOwner) {
            updateActivityList(it)
        }

        viewModel.filteredActivities.observe(viewLifecycleOwner) {
            // The relabelled list replaces allActivities. The spinner is reset to its first option
            // and the list is sorted by NEWEST_DATE.
            viewModel.allActivities = localizeActivities(it)
            binding.spinner.setSelection(0)
            viewModel.sortActivities(ActivityViewModel.SortType.NEWEST_DATE.ordinal)
        }

        viewModel.hasPointsToRedeem.observe(viewLifecycleOwner) {
            updateRedeemButton(it)
        }

        viewModel.unknownError.observe(viewLifecycleOwner) {
            context?.let { ctx ->
                DialogHelper.showAlert(
                    ctx,
                    null,
                    this.getString(R.string.something_went_wrong),
                    this.getString(R.string.alert_ok),
                    this.getString(R.string.alert_help_center),
                    null,
                    {},
                    {
                        if (activity != null) {
                            (activity as MainActivity).showHelpPageFromResult()
                        }
                    },
                    {}
                )
                LoadingOverlay.show(false, binding.loadingOverlay, null, this)
            }
        }

        viewModel.showLoading.observe(viewLifecycleOwner) {
            context?.let {
                DialogHelper.showLoading(childFragmentManager)
            }
        }

        viewModel.hideLoading.observe(viewLifecycleOwner) {
            context?.let {
                DialogHelper.dismissLoading(childFragmentManager)
            }
        }

        viewModel.panelistPoints.observe(viewLifecycleOwner) {
            // updateBalance touches views, so it is posted to the UI thread; nothing happens if no
            // activity is attached.
            activity?.runOnUiThread {
                updateBalance(it)
            }
        }

        viewModel.helpCenterUrl.observe(viewLifecycleOwner) {
            openUrlAndRefresh(it)
        }

        viewModel.redeemUrl.observe(viewLifecycleOwner) {
            openWebPage(it)
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            if (!it && loggingOut) {
                return@observe
            }
            LoadingOverlay.show(it, binding.loadingOverlay, null, this)
        }

        viewModel.refreshing.observe(viewLifecycleOwner) {
            binding.swipeRefresh.isRefreshing = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // LiveData observers registered here deliver only once the view lifecycle is at least
        // started, after this method returns, so the adapter created below exists by then.
        super.onViewCreated(view, savedInstanceState)
        Analytics.log(0, "__Screen Name : __" + ActivityFragment::class.java.simpleName)
        setUpSwipeRefresh()
        setUpViewModel()
        setUpSpinner()
        setUpClickListeners()
        setUpRecyclerView()
        refreshIfReady()
        setUpWebView()
    }

    override fun onResume() {
        super.onResume()
        // Removes any overlay left from a web page or logout when the fragment becomes visible
        // again.
        LoadingOverlay.hide(binding.loadingOverlay, null, this)

        // Check if we need to show help tab
        if (AppConfig.instance.isAppRestarting()) {
            // The flag is cleared before showing the help tab, so it is shown once per restart.
            AppConfig.instance.setAppRestarting(false)
            activity?.let { (it as MainActivity).showHelpTab() }
        }
    }

    private fun updateRedeemButton(hasPointsToRedeem: Boolean) {
        // Besides enabling the button, the text colour switches between lightBlue and redeemColor,
        // taken from the application context.
        binding.redeemButton.isEnabled = hasPointsToRedeem
        if (hasPointsToRedeem) {
            binding.redeemButton.setTextColor(ContextCompat.getColor(LifePointsApplication.context, R.color.lightBlue))
        } else {
            binding.redeemButton.setTextColor(ContextCompat.getColor(LifePointsApplication.context, R.color.redeemColor))
        }
    }
}

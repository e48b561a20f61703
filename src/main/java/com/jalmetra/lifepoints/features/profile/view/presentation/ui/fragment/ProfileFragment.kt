/*
 * Shows the signed-in panelist's profile and routes its actions. The view model's LiveData state
 * drives the screen through one dispatcher, and clicks open the edit, email, password and
 * cancel-membership flows. Cancelling membership goes through a reason dialog; confirming it asks
 * the view model to unsubscribe, and the states that follow open the unsubscribe report or an
 * error dialog. Logout loads a page in an embedded WebView, and a BehaviorSubject-backed holder
 * turns the page-finished callback into a one-shot signal that runs the caller's closure. onResume
 * refreshes page info and handles at most one pending logout or help request stored in AppConfig.
 */
package com.jalmetra.lifepoints.features.profile.view.presentation.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import com.jalmetra.lifepoints.base.BaseFragment
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.changeEmail.presentation.ui.ChangeEmailActivity
import com.jalmetra.lifepoints.features.changePassword.presentation.ui.ChangePasswordActivity
import com.jalmetra.lifepoints.features.profile.edit.presentation.EditProfileActivity
import com.jalmetra.lifepoints.features.profile.view.presentation.ui.viewmodel.ProfileViewModel
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.activity.SplashScreenActivity
import com.jalmetra.lifepoints.ui.activity.UnsubscribeReportActivity
import core.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import com.jalmetra.lifepoints.databinding.FragmentProfileBinding
import dialog.ReasonDialogFragment
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import model.ProfileData
import state.ProfileViewState
import utils.LoadingOverlay
import extensions.hide
import extensions.show
import helper.Analytics
import dialog.DialogHelper

/**
 * The optional view model is passed straight to the generated Hilt base along with the binding
 * inflater and view model class. The fragment implements ReasonDialogFragment.Listener so the
 * cancel-membership dialog can call onUnsubscribeConfirmed on it.
 */
@AndroidEntryPoint
class ProfileFragment(model: ProfileViewModel? = null) :
    Hilt_ProfileFragment<ProfileViewModel, FragmentProfileBinding>(
        FragmentProfileBinding::inflate,
        ProfileViewModel::class.java,
        model,
    ),
    ReasonDialogFragment.Listener {

    var isLogoutInProgress = false

    /**
     * Set to false when performLogout starts and to true by the WebView client when a qualifying
     * page finishes loading.
     */
    val logoutState = MutableStateValue(initialValue = false)
    /**
     * Kept so a second performLogout call can dispose the first subscription before it adds its
     * own.
     */
    private var logoutSubscription: Disposable? = null

    // Holds a value and publishes every update to its subject.
    class MutableStateValue<T : Any>(private val initialValue: T) {

        /**
         * createDefault means every new subscriber at once receives the latest value, starting
         * with initialValue.
         */
        private val subject: BehaviorSubject<T> = BehaviorSubject.createDefault(initialValue)

        /**
         * The setter emits on every assignment, even when the value has not changed, so setting
         * true twice notifies subscribers twice.
         */
        private var currentValue: T = initialValue
            set(value) {
                field = value
                subject.onNext(value)
            }

        fun setValue(value: T) {
            currentValue = value
        }

        fun getSubject(): BehaviorSubject<T> = subject
    }

    /**
     * Several states share handlers. For example, Unsubscribed and OpenUnsubscribe both open the
     * report, SystemEnabled shows the edit row only when disabled is false, and both
     * UnsubscribeFailed and the generic unsubscribe error become the HelpCenter error.
     */
    private fun handleViewState(state: ProfileViewState) {
        when (state) {
            is ProfileViewState.CancelMembership -> showCancelMembership(state.panelistId)
            is ProfileViewState.Error -> showErrorState(state)
            is ProfileViewState.Loading -> showLoading()
            is ProfileViewState.Logout -> logout()
            is ProfileViewState.ShowProfile -> showProfile(state.profile)
            is ProfileViewState.EditLayout -> setEditLayoutVisible(state.visible)
            is ProfileViewState.OpenUnsubscribe -> navigateToUnsubscribe(state.panelistId)
            is ProfileViewState.ProfileLoaded -> showProfile(state.profile)
            is ProfileViewState.Email -> hideLoading()
            is ProfileViewState.EmailLayout -> if (state.visible) binding.emailLayout.show() else binding.emailLayout.hide()
            is ProfileViewState.SystemEnabled -> setEditLayoutVisible(!state.disabled)
            is ProfileViewState.Unsubscribed -> navigateToUnsubscribe(AppConfig.instance.panelistId.orEmpty())
            is ProfileViewState.UnsubscribeFailed, is ProfileViewState.UnsubscribeError.UnsubscribeGenericError ->
                showErrorState(ProfileViewState.Error.HelpCenter)
            is ProfileViewState.UnsubscribeError.UnsubscribeNetworkError -> showErrorState(ProfileViewState.Error.Default)
        }
    }

    /**
     * If the fragment is detached, activity is null and nothing opens. Otherwise the report is
     * started on the UI thread, so this can be called from a non-UI thread.
     */
    private fun navigateToUnsubscribe(panelistId: String) {
        activity?.runOnUiThread {
            openUnsubscribeReport(panelistId)
        }
    }

    private fun onEditProfileClick(view: View) {
        startActivity(Intent(activity, EditProfileActivity::class.java))
    }

    private fun onChangeEmailClick(view: View) {
        startActivity(Intent(activity, ChangeEmailActivity::class.java))
    }

    private fun onChangePasswordClick(view: View) {
        startActivity(Intent(activity, ChangePasswordActivity::class.java))
    }

    private fun onCancelMembershipClick(view: View) {
        // The signed-in panelist's id; a missing or non-numeric one gives 0.
        val panelistId = AppConfig.instance.panelistId?.toIntOrNull() ?: 0
        val dialog = ReasonDialogFragment.newInstance(panelistId = panelistId)
        // The dialog cannot be dismissed by tapping outside it or pressing back, so the user has
        // to pick one of its own actions.
        dialog.isCancelable = false
        dialog.setListener(listener = this)
        dialog.show(requireActivity().supportFragmentManager, null)
    }

    private fun registerBackCallback() {
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // While it is enabled, it handles back presses instead of the default navigation and only
        // posts an empty result under the "Dashboard Refresh" key for a listener on the parent
        // fragment manager.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                parentFragmentManager.setFragmentResult(
                    "Dashboard Refresh",
                    Bundle(),
                )
            }
        },)
    }

    override fun onUnsubscribeConfirmed() {
        with(viewModel) {
            unSubscribePanelist()
        }
    }

    private fun openUnsubscribeReport(panelistId: String) {
        UnsubscribeReportActivity.start(requireActivity(), panelistId)
    }

    private fun logout() {
        // AppConfig is cleared before the splash screen starts, so the new screen does not see the
        // old session. The second argument passed to start is true.
        AppConfig.instance.clear()
        SplashScreenActivity.start(requireContext(), true)
        requireActivity().finish()
    }

    // Loads the logout page and runs the closure once the web view reports that it has finished.
    @SuppressLint("CheckResult")
    fun performLogout(closure: () -> Unit) {
        isLogoutInProgress = true
        binding.webView.loadUrl("https://www.rewards.example/logout?device=app")
        LoadingOverlay.show(
            true,
            binding.loadingOverlay,
            null,
            this,
        )
        // Resetting to false before subscribing matters because the BehaviorSubject replays its
        // latest value at once. Without the reset, a true left from an earlier logout would run
        // the closure immediately. The reset also means the synchronous replay is false, so
        // logoutSubscription is assigned before any true can arrive.
        logoutState.setValue(false)
        // The closure runs once; a later call replaces the earlier closure.
        logoutSubscription?.dispose()
        logoutSubscription = logoutState.getSubject().subscribe {
            if (it) {
                // Disposing here stops later page loads from running the closure again.
                logoutSubscription?.dispose()
                closure()
            }
        }
    }

    private fun bindClickListeners() {
        binding.profileEditLayout.setOnClickListener(
            { view ->
                onEditProfileClick(view)
            },
        )

        binding.emailLayout.setOnClickListener({ view ->
            onChangeEmailClick(view)
        })

        binding.changePasswordLayout.setOnClickListener({ view ->
            onChangePasswordClick(view)
        })

        binding.cancelMembershipLayout.setOnClickListener { view -> onCancelMembershipClick(view) }
    }

    private fun hideLoading() {
        LoadingOverlay.show(
            false,
            binding.loadingOverlay,
            null,
            this,
        )
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun enableJavaScript() {
        binding.webView.settings.javaScriptEnabled = true
    }

    /**
     * Observation follows viewLifecycleOwner, so updates stop when the view is destroyed and
     * resume with the latest state when it is recreated.
     */
    private fun observeViewState() {
        viewModel.state.observe(viewLifecycleOwner) {
            handleViewState(state = it)
        }
    }

    private fun setEditLayoutVisible(visible: Boolean) {
        if (visible) binding.profileEditLayout.show() else binding.profileEditLayout.hide()
    }

    private fun showLoading() {
        LoadingOverlay.show(
            true,
            binding.loadingOverlay,
            null,
            this,
        )
    }

    /**
     * When profile is null, the loading overlay is still hidden but every field keeps its previous
     * text.
     */
    private fun showProfile(profile: ProfileData?) {
        hideLoading()
        profile?.let {
            binding.genderText.text =
                LoadingOverlay.formatGender(
                    genders = it.genderOptions,
                    selectedGender = it.selectedGender,
                    context = requireContext(),
                )
            binding.firstNameText.text = it.firstName
            binding.lastNameText.text = it.lastName
            binding.dobText.text = it.dateOfBirth
            // joinToString uses ", " as its separator, so the lines ["1 Main St", "Springfield"]
            // become "1 Main St, Springfield" before they are put into the pre_address format
            // string.
            binding.addressText.text = getString(
                R.string.pre_address,
                it.addressLines.joinToString(),
            )
            binding.cancelMembershipDescription.text =
                getString(R.string.cancel_membership_description, it.panelistId)
            if (!it.isEmailLayoutHidden) {
                binding.emailLayout.show()
            } else {
                binding.emailLayout.hide()
            }
        }
    }

    private fun showCancelMembership(panelistId: String?) {
        hideLoading()
        binding.cancelMembershipDescription.text =
            getString(R.string.cancel_membership_description, panelistId)
    }

    /**
     * Only Default and HelpCenter show a dialog; any other error value just hides the overlay.
     */
    private fun showErrorState(error: ProfileViewState.Error) {
        hideLoading()
        if (error == ProfileViewState.Error.Default) {
            DialogHelper.showErrorDialog(requireActivity().supportFragmentManager)
        } else if (error == ProfileViewState.Error.HelpCenter) {
            // Besides the message and button labels, the alert gets three callbacks. Only the
            // second one does something: it opens HelpCenterActivity.
            DialogHelper.showAlert(
                requireContext(),
                null,
                getString(R.string.something_went_wrong),
                getString(R.string.alert_ok),
                getString(R.string.alert_help_center),
                null,
                {},
                {
                    startActivity(Intent(requireContext(), HelpCenterActivity::class.java))
                },
                {},
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.log(
            0,
            "__Screen Name : __${ProfileFragment::class.java.simpleName}",
        )

        observeViewState()
        bindClickListeners()
        enableJavaScript()
        // shouldOverrideUrlLoading returns false, so redirects stay inside the WebView and
        // onPageFinished sees each page of the logout chain. Any matching page sets the signal,
        // but it only acts while a performLogout subscription is active.
        binding.webView.webViewClient = object : WebViewClient() {
            // Reaching the home, login or logout page means the logout has completed.
            override fun onPageFinished(view: WebView, url: String) {
                // For example, with country code "us", a finished URL ending in "/us" matches, and
                // so does any URL containing "/login" or "/logout".
                if (url == "https://www.rewards.example/" ||
                    url == "https://www.rewards.example/${
                        AppConfig.instance.countryCode
                    }" ||
                    url.contains("/login") ||
                    url.contains("/logout")
                ) {
                    logoutState.setValue(true)
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false
        }
        registerBackCallback()
    }

    override fun onResume() {
        super.onResume()
        // Page info is requested again on every resume, so the profile refreshes after the user
        // returns from the edit, email or password screens.
        viewModel.getPageInfo()
        if (AppConfig.instance.isLogoutPending()) {
            // Each flag is cleared before it is acted on, so it fires only once. A pending logout
            // is checked first and takes precedence over showing help, and both branches require
            // the host activity to be MainActivity.
            AppConfig.instance.setLogoutPending(false)
            (activity as MainActivity).logoutAndRestart()
        } else if (AppConfig.instance.showHelpOnResume) {
            AppConfig.instance.showHelpOnResume = false
            (activity as MainActivity).showHelpTab()
        }
    }
}

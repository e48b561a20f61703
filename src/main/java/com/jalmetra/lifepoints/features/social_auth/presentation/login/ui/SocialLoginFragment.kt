/*
 * Shows the social login buttons for the providers enabled in a config fetched by the view model,
 * runs the login for the chosen provider and renders every state the view model emits. After the
 * view is created, the title is set from the tag, one click listener is shared by both buttons,
 * the state LiveData is observed, and then the config is requested. A click shows the loading
 * dialog and suspends on the matching LoginManager; its result goes to the view model, whose next
 * state reaches handleState. The loading dialog is created once, kept in a field and reused, then
 * dismissed together with cancelling both managers in onDestroyView.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.login.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.databinding.FragmentSocialLoginBinding
import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginProvider
import com.jalmetra.lifepoints.features.social_auth.presentation.login.viewmodel.SocialLoginViewModel
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.SignUpActivity
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity
import com.jalmetra.lifepoints.ui.activity.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import dialog.DialogHelper
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.launch
import loading.LoadingDialog
import loginstate.SocialLoginState
import sociallogin.LoginManager

/**
 * Fragment displaying social login buttons.
 */
@AndroidEntryPoint
class SocialLoginFragment :
    Hilt_SocialLoginFragment<SocialLoginViewModel, FragmentSocialLoginBinding>(
        FragmentSocialLoginBinding::inflate,
        SocialLoginViewModel::class.java,
        null,
    ) {
        /**
         * Hilt fills this field with the LoginManager qualified as "facebook"; the lateinit field
         * must be injected before any click or onDestroyView reads it.
         */
        @Inject
        @field:Named("facebook")
        lateinit var facebookLoginManager: LoginManager

        @Inject
        @field:Named("google")
        lateinit var googleLoginManager: LoginManager

        /**
         * Created on the first showLoadingDialog call and reused after that; hideLoadingDialog
         * only hides it, and only onDestroyView dismisses it.
         */
        private var loadingDialogOrNull: LoadingDialog? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            // The view returned by the base class is ignored. setBinding installs a fresh binding
            // inflated with the fragment's own layoutInflater and no container, and its root is
            // the view returned.
            super.onCreateView(inflater, container, savedInstanceState)
            setBinding(FragmentSocialLoginBinding.inflate(layoutInflater))
            return binding.root
        }

        override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?,
        ) {
            super.onViewCreated(view, savedInstanceState)
            // Observation starts before getConfigFile is called, so the states produced while the
            // config loads are handled by handleState.
            updateTitle()
            setupClickListeners()
            observeState()
            viewModel.getConfigFile()
        }

        override fun onDestroyView() {
            // Both managers are cancelled and the dialog dismissed before super.onDestroyView. The
            // field is not cleared, so a later showLoadingDialog reuses the same instance.
            facebookLoginManager.cancel()
            googleLoginManager.cancel()
            loadingDialogOrNull?.dismiss()
            super.onDestroyView()
        }

        /**
         * Updates the title text based on the fragment's tag
         */
        private fun updateTitle() {
            // Picks the title by comparing the fragment tag with tag strings from resources. A tag
            // equal to the sign-up tag gives or_sign_up_with; the sign-in tag, a null tag or any
            // other tag gives or_sign_in_with.
            val title =
                when (tag) {
                    getString(R.string.fragment_social_login_buttons_sign_in_tag) -> R.string.or_sign_in_with
                    getString(R.string.fragment_social_login_buttons_sign_up_tag) -> R.string.or_sign_up_with
                    else -> R.string.or_sign_in_with
                }
            binding.txtOrSignUpWith.text = getString(title)
        }

        /**
         * Sets up click listeners for social login buttons
         */
        private fun setupClickListeners() {
            // A single listener serves both buttons and chooses the LoginManager from the id of
            // the clicked view.
            val onSocialClick =
                View.OnClickListener { view ->
                    val loginManager =
                        when (view.id) {
                            R.id.social_facebook_login -> facebookLoginManager
                            R.id.social_google_login -> googleLoginManager
                            else -> TODO()
                        }

                    // Runs in the fragment's lifecycleScope, so the suspended login is cancelled
                    // when the fragment is destroyed. The dialog shown here stays up until the
                    // next state passes through showContent, which hides it.
                    lifecycleScope.launch {
                        showLoadingDialog()
                        val result = loginManager.login()
                        viewModel.handleResendEmailResult(result)
                    }
                }

            binding.socialFacebookLogin.setOnClickListener(onSocialClick)
            binding.socialGoogleLogin.setOnClickListener(onSocialClick)
        }

        /**
         * Observes state changes from the ViewModel
         */
        private fun observeState() {
            // Bound to viewLifecycleOwner, so updates stop once the view is destroyed. Null states
            // are skipped.
            viewModel.state.observe(viewLifecycleOwner) { state ->
                state?.let { handleState(it) }
            }
        }

        /**
         * Handles different UI states
         */
        private fun handleState(state: SocialLoginState) {
            // Runs for every non-null state before the branch below, including Idle and Hidden. It
            // hides the loading dialog, makes the root visible and shows the cached providers
            // again. A branch may then undo this: Hidden hides the root again, and Loading.Show
            // hides the provider layouts again.
            showContent()

            when (state) {
                is SocialLoginState.ResendEmail -> {
                    DialogHelper.showResendEmailDialog(
                        fm = parentFragmentManager,
                        onResend = { viewModel.resendEmail(it) },
                    )
                }

                is SocialLoginState.Error -> handleErrorState(state)
                is SocialLoginState.Hidden -> hideContent()
                is SocialLoginState.Loading -> handleProgressState(state)
                is SocialLoginState.Loaded -> {
                    hideLoading()
                    // Uses the providers from the config carried by this state, not the cached
                    // viewModel.socialLoginConfig that showContent just applied.
                    showProviders(state.config.providers)
                }

                is SocialLoginState.SignUpRequired -> {
                    // Opens sign-up with the social user from the state; this fragment and its
                    // activity stay in place.
                    SignUpActivity.start(
                        requireContext(),
                        socialLoginUser = state.socialUser,
                        isJade = false,
                    )
                }

                SocialLoginState.Information -> DialogHelper.showMessage(parentFragmentManager)
                SocialLoginState.Finished -> navigateToMain()
                SocialLoginState.Idle -> Unit
            }
        }

        /**
         * Shows the login content, hiding the loading dialog
         */
        private fun showContent() {
            hideLoadingDialog()
            binding.root.isVisible = true
            hideLoading()
            // Before any config is cached this is null, and the visibility of the provider buttons
            // is left as it was.
            viewModel.socialLoginConfig?.let { data ->
                showProviders(data.providers)
            }
            binding.socialLoginPlaceholder.isVisible = false
            binding.socialLoginContent.isVisible = true
        }

        /**
         * Handles error states with appropriate alerts
         */
        private fun handleErrorState(state: SocialLoginState.Error) = when (state) {
            is SocialLoginState.Error.Alert -> {
                // Alerts carrying their own message use the DialogHelper.showAlert overload with
                // body and a single OK button. The fixed errors below go through showAlert, which
                // also offers a help-center button.
                DialogHelper.showAlert(
                    context = requireContext(),
                    body = state.message,
                    buttonTitle = getString(R.string.alert_ok),
                )
            }

            SocialLoginState.Error.SomethingWentWrong -> {
                showSomethingWentWrong()
            }

            SocialLoginState.Error.LoginFailed -> {
                showLoginFailed()
            }

            SocialLoginState.Error.MembershipUnavailable -> {
                showMembershipUnavailable()
            }

            SocialLoginState.Error.Dismissed -> {
                // Dismissed is handled by hiding the whole root view, the same as the Hidden
                // state.
                hideContent()
            }

            SocialLoginState.Error.Notice -> {
                DialogHelper.showNotice(childFragmentManager)
            }

            is SocialLoginState.Error.WrongEmail -> {
                // WrongEmail and EmailAlreadyExists differ only in the message. Both open the
                // email error dialog, whose resend callback goes back to viewModel.resendEmail.
                val message = getString(R.string.error_wrong_email)
                showEmailResendDialog(message, state.email)
            }

            is SocialLoginState.Error.EmailAlreadyExists -> {
                val message = getString(R.string.error_email_already_exists)
                showEmailResendDialog(message, state.email)
            }
        }

        /**
         * Handles progress states by showing/hiding appropriate UI elements
         */
        private fun handleProgressState(state: SocialLoginState.Loading) {
            when (state) {
                // Show spins the inline loaders and hides the provider rows. Dialog shows the
                // blocking loading dialog instead.
                SocialLoginState.Loading.Show -> {
                    showLoading()
                    hideProviderButtons()
                }

                SocialLoginState.Loading.Dialog -> showLoadingDialog()
            }
        }

        /**
         * Hides all provider buttons
         */
        private fun hideProviderButtons() {
            // Each provider row is collapsed with isGone, which takes it out of the layout rather
            // than leaving blank space.
            binding.socialLoginLayout.isGone = true
            binding.googleLoginLayout.isGone = true
            binding.facebookLoginLayout.isGone = true
        }

        /**
         * Shows/hides provider buttons based on enabled providers
         */
        private fun showProviders(enabledProviders: List<SocialLoginProvider>) {
            // Both buttons are first set to gone, and then each listed provider turns its own
            // button and row back on. For the list [GOOGLE], the Google button and row are shown
            // and the Facebook button is gone; facebookLoginLayout is not reset here, so it keeps
            // whatever state it had. An empty list shows the container with no buttons, and
            // duplicate entries change nothing.
            binding.socialLoginLayout.isVisible = true
            binding.socialGoogleLogin.isGone = true
            binding.socialFacebookLogin.isGone = true

            enabledProviders.forEach { provider ->
                when (provider) {
                    SocialLoginProvider.FACEBOOK -> {
                        binding.socialFacebookLogin.isGone = false
                        binding.facebookLoginLayout.isGone = false
                    }

                    SocialLoginProvider.GOOGLE -> {
                        binding.socialGoogleLogin.isGone = false
                        binding.googleLoginLayout.isGone = false
                    }

                    else -> Unit
                }
            }
        }

        /**
         * Shows loading animation and disables buttons
         */
        private fun showLoading() {
            // Each loader gets both show() and an explicit visibility change. Both buttons are
            // made non-clickable and disabled so that no second login can start while loading.
            binding.loaderG.show()
            binding.loaderG.isVisible = true
            binding.loaderIn.show()
            binding.loaderIn.isVisible = true
            binding.socialGoogleLogin.isClickable = false
            binding.socialGoogleLogin.isEnabled = false
            binding.socialFacebookLogin.isClickable = false
            binding.socialFacebookLogin.isEnabled = false
        }

        /**
         * Hides loading animation and enables buttons
         */
        private fun hideLoading() {
            // This mirrors showLoading step by step, so calling it when nothing is loading just
            // leaves the buttons enabled.
            binding.loaderG.hide()
            binding.loaderG.isVisible = false
            binding.loaderIn.hide()
            binding.loaderIn.isVisible = false
            binding.socialGoogleLogin.isClickable = true
            binding.socialGoogleLogin.isEnabled = true
            binding.socialFacebookLogin.isClickable = true
            binding.socialFacebookLogin.isEnabled = true
        }

        /**
         * Shows alert dialog for resending email verification
         */
        private fun showEmailResendDialog(message: String, email: String) {
            DialogHelper.showEmailErrorDialog(
                fm = parentFragmentManager,
                email = email,
                message = message,
                onResend = { viewModel.resendEmail(it) },
            )
        }

        /**
         * Shows a customizable alert dialog
         */
        private fun showAlert(title: String? = null, message: String) {
            // OK does nothing beyond closing the alert. The negative button opens
            // HelpCenterActivity, and no neutral button is set.
            DialogHelper.showAlert(
                context = requireContext(),
                title = title,
                message = message,
                positiveText = getString(R.string.alert_ok),
                negativeText = getString(R.string.alert_help_center),
                neutralText = null,
                onPositiveClicked = {},
                onNegativeClicked = {
                    startActivity(Intent(requireContext(), HelpCenterActivity::class.java))
                },
                onNeutralClicked = {},
            )
        }

        /**
         * Hides the main content view
         */
        private fun hideContent() {
            binding.root.isVisible = false
        }

        /**
         * Shows login failed alert
         */
        private fun showLoginFailed() {
            showAlert(
                title = getString(R.string.alert_login_failed_title),
                message = getString(R.string.social_login_error),
            )
        }

        /**
         * Shows something went wrong alert
         */
        private fun showSomethingWentWrong() {
            showAlert(
                message = getString(R.string.something_went_wrong),
            )
        }

        /**
         * Shows membership not available alert
         */
        private fun showMembershipUnavailable() {
            showAlert(
                message = getString(R.string.error_membership_not_available),
            )
        }

        /**
         * Navigates to the main activity with restart source
         */
        private fun navigateToMain() {
            val intent =
                Intent(requireContext(), MainActivity::class.java).apply {
                    // MainActivity receives the extra "source" with the value "restart".
                    putExtra("source", "restart")
                }
            startActivity(intent)
            // Finishing the host activity removes the login screen from the back stack after
            // MainActivity starts.
            activity?.finish()
        }

        /**
         * Creates the loading dialog if needed and shows it
         */
        private fun showLoadingDialog() {
            // A dialog is only created while the fragment has a context, because requireContext
            // would throw without one. If it is detached and no dialog exists yet, nothing is
            // shown.
            if (loadingDialogOrNull == null && context != null) {
                loadingDialogOrNull = LoadingDialog(requireContext())
            }
            loadingDialogOrNull?.show()
        }

        /**
         * Hides the loading dialog if it's showing
         */
        private fun hideLoadingDialog() {
            // Hiding keeps the instance, so the next showLoadingDialog shows the same dialog again
            // without creating a new one.
            loadingDialogOrNull?.hide()
        }
    }

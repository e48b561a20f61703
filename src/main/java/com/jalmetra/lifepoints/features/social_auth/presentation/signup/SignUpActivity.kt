/*
 * Runs a multi-step sign-up flow. It reads the launch intent extras into a RegistrationSource and
 * builds the view model from it. Step fragments reach the activity through the callback and host
 * interfaces it implements: they read shared registration data from the view model and hand each
 * finished step back as an action followed by Acknowledge. The view model answers with events,
 * observed in observeViewModel, which drive the loading overlay, error dialogs, progress bar,
 * locale and navigation inside the nav host fragment. The shared Next and Back buttons defer to
 * the fragment currently in the nav host.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.base.DeepLink
import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginUser
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource
import com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui.WhyJoinParams
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity
import com.jalmetra.lifepoints.ui.activity.Login
import com.jalmetra.lifepoints.ui.activity.MainActivity
import com.jalmetra.lifepoints.ui.activity.RegistrationMaintenanceActivity
import com.jalmetra.lifepoints.ui.activity.SignUpResendEmail

import dagger.hilt.android.AndroidEntryPoint

import utils.LoadingOverlay
import fm.findFragment
import extensions.hide

import com.jalmetra.lifepoints.databinding.ActivitySignUpBinding

import dialog.DialogHelper

import mk.SignUpCallbacks
import mk.SignUpStepFragment
import signup.SignupHost
import host.SignupActivityHost
import extensions.openUrl as openInBrowser

import qk.AddressNavigation
import xk.GenderNavigation
import ok.SocialNavigation
import nk.NormalNavigation
import al.WhyJoinNavigation

import rk.AddressRegistrationData
import rk.GenderRegistrationData
import rk.PasswordRegistrationData
import rk.RegistrationData
import rk.RegistrationStep

import zk.SignUpAction
import zk.SignUpEvent
import zk.SignUpProviderFactory
import zk.SignUpViewModel
import zk.SignUpViewModelFactory

import kotlinx.coroutines.launch

import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class SignUpActivity : Hilt_SignUpActivity(), SignUpCallbacks, SignupHost, SignupActivityHost {
    /**
     * Assigned in onCreate before any listener or observer is set up; reading it earlier throws
     * because it is lateinit.
     */
    private lateinit var binding: ActivitySignUpBinding
    /**
     * Injected by Hilt during super.onCreate, so the lazy viewModel below must not be touched
     * before that call.
     */
    @Inject
    lateinit var factory: SignUpViewModelFactory

    /**
     * Created lazily on first access; the provider factory receives the registration source parsed
     * from the launch intent at that moment.
     */
    private val viewModel: SignUpViewModel by viewModels {
        SignUpProviderFactory(
            factory = factory,
            source = readRegistrationSource()
        )
    }

    /**
     * Falls back to the device locale's country when the session has none, for example "US" for a
     * device set to en_US.
     */
    override fun countryCode(): String =
        viewModel.sessionInfo.countryCode ?: Locale.getDefault().country

    override fun defaultLocale(): String = viewModel.sessionInfo.defaultLocale

    override fun ipAddress(): String = viewModel.sessionInfo.ipAddress

    override fun passwordData(): PasswordRegistrationData = viewModel.passwordData

    override fun registrationData(): RegistrationData = viewModel.registrationData

    override fun genderData(): GenderRegistrationData = viewModel.genderData

    override fun addressData(): AddressRegistrationData = viewModel.addressData

    /**
     * These host properties delegate to the function overrides above, so both host interfaces read
     * the same view model state; signupToken is always null here.
     */
    override val accountDetails get() = registrationData()
    override val passwordDetails get() = passwordData()
    override val genderDetails get() = genderData()
    override val addressDetails get() = addressData()
    override val signupToken: String? get() = null

    /**
     * The property has the same name as the function and calls it; regionCode returns the
     * session's default locale string.
     */
    override val countryCode get() = countryCode()
    override val regionCode get() = defaultLocale()
    override val genderData get() = genderData()
    override fun setLoading(loading: Boolean) = showLoading(loading)
    override fun finishSignup() = finish()
    override fun openUrl(url: String) = openInBrowser(url)
    override fun showMessage(title: String?, message: String) = showAlert(title, message)

    /**
     * Shows or hides the progress group; GONE also removes it from layout, not just from view.
     */
    override fun setToolbarVisible(visible: Boolean) {
        binding.groupProgress.visibility = if (visible) android.view.View.VISIBLE else android.view.View.GONE
    }

    override fun showError(title: String?, message: String) = showAlert(title, message)

    /**
     * Each submit method dispatches the step's data and then Acknowledge, in that order; the
     * gender, address and password methods below follow the same pattern.
     */
    override fun submitRegistration(registrationData: RegistrationData) {
        viewModel.actions.dispatch(
            SignUpAction.RegistrationSubmitted(
                registrationData = registrationData,
            )
        )
        viewModel.actions.dispatch(
            SignUpAction.Acknowledge
        )
    }

    override fun submitGender(genderRegistrationData: GenderRegistrationData) {
        viewModel.actions.dispatch(
            SignUpAction.GenderSubmitted(genderRegistrationData)
        )
        viewModel.actions.dispatch(
            SignUpAction.Acknowledge
        )
    }

    override fun submitAddress(addressRegistrationData: AddressRegistrationData) {
        viewModel.actions.dispatch(
            SignUpAction.AddressSubmitted(addressRegistrationData)
        )
        viewModel.actions.dispatch(
            SignUpAction.Acknowledge
        )
    }

    override fun submitPassword(passwordRegistrationData: PasswordRegistrationData) {
        viewModel.actions.dispatch(
            SignUpAction.PasswordSubmitted(passwordRegistrationData)
        )
        viewModel.actions.dispatch(
            SignUpAction.Acknowledge
        )
    }

    /**
     * Opens MainActivity with a "source" extra of "restart", then closes this screen.
     */
    override fun restartApp() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("source", "restart")
        startActivity(intent)
        finish()
    }

    /**
     * Replaces the whole graph rather than navigating, so the back stack resets to the graph's
     * start, and passes the source as the "registrationSource" argument; a null controller makes
     * this a no-op.
     */
    private fun navigateToBasicInfo(
        navController: NavController?,
        registrationSource: RegistrationSource
    ) {
        navController?.setGraph(
            R.navigation.sign_up_nav, Bundle().apply {
                putParcelable(
                    "registrationSource",
                    registrationSource
                )
            }
        )
    }

    /**
     * Pushes the password destination onto the existing back stack; like the gender and address
     * helpers, it does nothing when the controller is null.
     */
    private fun navigateToPassword(
        navController: NavController?,
        registrationSource: RegistrationSource
    ) {
        val directions = SocialNavigation.toPassword(registrationSource)
        navController?.navigate(directions)
    }

    private fun navigateToGender(
        navController: NavController?,
        registrationSource: RegistrationSource
    ) {
        val directions = GenderNavigation.toDirections(registrationSource)
        navController?.navigate(directions)
    }

    private fun navigateToAddress(
        navController: NavController?,
        registrationSource: RegistrationSource
    ) {
        val directions = AddressNavigation.toDirections(registrationSource)
        navController?.navigate(directions)
    }

    /**
     * Chooses the route from the source type before navigating.
     */
    private fun navigateToTerms(
        navController: NavController?,
        registrationSource: RegistrationSource
    ) {
        // Normal sign-ups take the normal terms route; every other source takes the social one.
        val direction = when (registrationSource) {
            is RegistrationSource.Normal -> NormalNavigation.toTerms(registrationSource)
            else -> SocialNavigation.toTerms(registrationSource)
        }
        navController?.navigate(direction)
    }

    /**
     * Picks the first screen from the launch source: normal and first-time social sign-ups start
     * at account creation, continued social sign-ups start at gender, and resend cases leave this
     * activity for the resend-email screen.
     */
    private fun navigateToStart() {
        val registrationSource = readRegistrationSource()
        when (registrationSource) {

            is RegistrationSource.Normal,
            is RegistrationSource.Social.FirstRegistration -> navigateTo(R.id.createAccount)

            is RegistrationSource.Social.ContinueRegistration -> navigateTo(R.id.gender)

            is RegistrationSource.Social.ResendEmail -> openResendEmail()
        }
    }

    /**
     * Inflates a fresh copy of the graph, overrides its start destination with the given id and
     * installs it with the source argument; if the nav host fragment is not a NavHostFragment,
     * nothing happens.
     */
    private fun navigateTo(step: Int) {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment is NavHostFragment) {
            val navController = fragment.navController
            val registrationSource = readRegistrationSource()
            val graph = navController.navInflater
                .inflate(R.navigation.sign_up_nav)
            graph.setStartDestination(step)
            navController.setGraph(graph, Bundle().apply {
                putParcelable(
                    "registrationSource",
                    registrationSource
                )
            })
        }
    }

    /**
     * finish() only schedules this activity to close, so it can still be used as the context to
     * launch the resend screen.
     */
    private fun openResendEmail() {
        finish()
        SignUpResendEmail.Companion().start(this)
    }

    /**
     * Parses the intent on every call, so each caller sees the same launch values. On API 33 and
     * up the type-checked getters are used; older versions use the deprecated getters with a safe
     * cast, so an extra of the wrong type becomes null. Missing booleans read as false and a
     * missing email as null.
     */
    private fun readRegistrationSource(): RegistrationSource {
        val intent = intent
        val socialLoginUser =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(
                    "social_login_user",
                    SocialLoginUser::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>("social_login_user") as? SocialLoginUser
            }
        val deepLink =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "deep_link",
                    DeepLink::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("deep_link") as? DeepLink
            }
        val isResend = intent.getBooleanExtra("is_resend", false)
        val email = intent.getStringExtra("email")
        val isJade = intent.getBooleanExtra("is_jade", false)

        return RegistrationSource.Companion().create(
            socialLoginUser,
            deepLink,
            isResend,
            email,
            isJade,
        )
    }

    private fun setupClickListeners() {
        with(binding) {
            backButton.setOnClickListener {
                onBackPressed()
            }

            // Only step fragments can be submitted; if the fragment found at the nav host id is
            // not a SignUpStepFragment, the click has no effect.
            nextButton.setOnClickListener {
                val navHostFragment = supportFragmentManager.findFragment<Fragment>(
                    R.id.nav_host_fragment
                )
                if (navHostFragment is SignUpStepFragment) {
                    navHostFragment.submitStep()
                }
            }

            // Opens login without finishing this activity.
            loginButton.setOnClickListener {
                Login.startLoginActivity(this@SignUpActivity)
            }
        }
    }

    /**
     * Every event first hides the overlay, so it stays visible only while the latest event is
     * Loading. Maintenance opens the maintenance screen and closes sign-up.
     */
    private fun observeViewModel() {
        viewModel.events.observe(
            this
        ) { event ->
            hideLoading()
            when (event) {

                // Re-shows the overlay that hideLoading just removed.
                SignUpEvent.Loading -> showLoading(true)
                SignUpEvent.Maintenance -> {
                    startActivity(
                        Intent(this, RegistrationMaintenanceActivity::class.java)
                    )
                    finish()
                }

                is SignUpEvent.ShowError -> showErrorEvent(event)
                is SignUpEvent.ChangeLocale -> changeLocale(event)
                is SignUpEvent.Progress -> updateProgress(event)
                is SignUpEvent.NavigateToStep -> navigateToStep(event)
                is SignUpEvent.NextStep -> navigateToStart()
            }
        }
    }

    /**
     * Resolves the controller and source once, then routes the step to its helper. Steps not
     * listed are ignored, and a missing NavHostFragment passes null, which each helper treats as a
     * no-op.
     */
    private fun navigateToStep(event: SignUpEvent.NavigateToStep) {
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment)
        val navController = (navHostFragment as? NavHostFragment)
            ?.navController

        val registrationSource = readRegistrationSource()

        when (event.step) {
            RegistrationStep.BASIC_INFO -> navigateToBasicInfo(
                navController = navController,
                registrationSource = registrationSource
            )

            RegistrationStep.PASSWORD -> navigateToPassword(
                navController = navController,
                registrationSource = registrationSource
            )

            RegistrationStep.GENDER -> navigateToGender(
                navController = navController,
                registrationSource = registrationSource
            )

            RegistrationStep.ADDRESS -> navigateToAddress(
                navController = navController,
                registrationSource = registrationSource
            )

            RegistrationStep.TERMS_AND_CONDITIONS -> navigateToTerms(
                navController = navController,
                registrationSource = registrationSource
            )

            else -> Unit
        }
    }

    /**
     * Sets progress and max from the event and writes the label. For example, current 2 and max 5
     * give a bar at 2/5 and the text "2 of 5".
     */
    private fun updateProgress(event: SignUpEvent.Progress) {
        with(binding) {
            progressBar.progress = event.current
            progressBar.max = event.max
            progressText.text =
                StringBuilder().append(event.current)
                    .append(" of ")
                    .append(event.max)
        }
    }

    /**
     * Builds a language-and-country locale when a country is given, for example "fr" and "CA" give
     * fr_CA; otherwise it uses a language-only locale such as fr.
     */
    private fun changeLocale(changeLocale: SignUpEvent.ChangeLocale) {
        updateLocale(
            if (changeLocale.country != null) {
                Locale(
                    changeLocale.language,
                    changeLocale.country
                )
            } else {
                Locale(changeLocale.language)
            }
        )
    }

    private fun hideLoading() {
        showLoading(false)
    }

    /**
     * Network and server errors use the helper's dedicated dialogs through the fragment manager;
     * the other two cases show the shared alert with no title and a localized message.
     */
    private fun showErrorEvent(event: SignUpEvent.ShowError) {
        when (event) {
            SignUpEvent.ShowError.NoInternet ->
                DialogHelper.showNoInternetDialog(supportFragmentManager)

            SignUpEvent.ShowError.ServerError ->
                DialogHelper.showServerError(supportFragmentManager)

            SignUpEvent.ShowError.CountryNotAvailable -> showAlert(
                message = getString(R.string.error_country_not_available)
            )

            SignUpEvent.ShowError.SomethingWentWrong -> showAlert(
                message = getString(R.string.something_went_wrong)
            )
        }
    }

    /**
     * Shared alert with an OK button whose handler is empty and a help-center button that opens
     * HelpCenterActivity; no neutral button is shown.
     */
    override fun showAlert(title: String?, message: String) {
        DialogHelper.showAlert(
            context = this,
            title = title,
            message = message,
            positiveText = getString(R.string.alert_ok),
            negativeText = getString(R.string.alert_help_center),
            neutralText = null,
            onPositiveClicked = {
            },
            onNegativeClicked = {
                startActivity(Intent(this, HelpCenterActivity::class.java))
            },
            onNeutralClicked = {}
        )
    }

    /**
     * Shows or removes the overlay inside loadingContainer; hideLoading and the Loading event both
     * go through here.
     */
    override fun showLoading(show: Boolean) {
        LoadingOverlay.show(
            show = show,
            parentLayout = binding.loadingContainer,
            this
        )
    }

    override fun setNextEnabled(enabled: Boolean) {
        binding.nextButton.isEnabled = enabled
    }

    /**
     * Hides the progress and button groups before leaving the step flow. The why-join screen is
     * given the panelist id, the token and the session's country, locale and IP. If there is no
     * NavHostFragment, the groups stay hidden but no navigation happens.
     */
    override fun navigateToWhyJoin(token: String, panelistId: Int) {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        val navController = (navHostFragment as? NavHostFragment)?.navController

        binding.groupProgress.hide()
        binding.groupButtons.hide()

        val direction = WhyJoinNavigation.toWhyJoin(
            WhyJoinParams(
                panelistId,
                token,
                countryCode(),
                defaultLocale(),
                ipAddress(),
            )
        )

        navController?.navigate(direction)
    }

    /**
     * The view model is told about every back press, whether or not the fragment consumes it. The
     * default back behaviour runs when the fragment is not a BackHandler (null result) or returns
     * false.
     */
    override fun onBackPressed() {
        viewModel.actions.dispatch(SignUpAction.BackPressed)
        val backHandled = (supportFragmentManager
            .findFragment<Fragment>(R.id.nav_host_fragment) as? SignUpStepFragment.BackHandler)
            ?.consumesBackPress()
        if (backHandled != true) {
            super.onBackPressed()
        }
    }

    /**
     * The binding is inflated before listeners and the observer are attached, and the observer is
     * registered before Started is dispatched, so events raised while starting reach it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignUpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupClickListeners()
        observeViewModel()

        lifecycleScope.launch {
            viewModel.actions.dispatch(
                SignUpAction.Started
            )
        }
    }

    companion object {

        /**
         * Convenience launcher that builds the intent with createIntent; isJade has no default, so
         * every caller must supply it.
         */
        fun start(
            context: Context,
            socialLoginUser: SocialLoginUser? = null,
            deeplink: DeepLink? = null,
            isResend: Boolean = false,
            email: String? = null,
            isJade: Boolean,
        ) = context.startActivity(
            createIntent(context, socialLoginUser, deeplink, isResend, email, isJade)
        )

        /**
         * The extra keys here must match those read in readRegistrationSource. Null social user,
         * deep link or email values are stored as null extras and read back as null.
         */
        fun createIntent(
            context: Context,
            socialLoginUser: SocialLoginUser? = null,
            deepLink: DeepLink? = null,
            isResend: Boolean = false,
            email: String? = null,
            isJade: Boolean,
        ): Intent =
            Intent(context, SignUpActivity::class.java)
                .putExtra("social_login_user", socialLoginUser)
                .putExtra("deep_link", deepLink)
                .putExtra("is_resend", isResend)
                .putExtra("email", email)
                .putExtra("is_jade", isJade)
    }
}

/*
 * Shows one sign-up step with terms text, up to four consent check boxes and a captcha, and draws
 * itself from the view model's state LiveData. Setting up the view hides the host toolbar,
 * launches the NuDetectManager setup, subscribes to state and only then sends Load. Every state
 * first goes through resetViews and then changes the screen from that base. User actions go back
 * as events on viewModel.events: check box toggles, and a submit built from the SignupHost
 * activity's details, the manager's payload and the camera permission. Calls to the host are
 * skipped when the activity lacks SignupHost or SignUpCallbacks.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup.terms

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.ui.activity.RegistrationVerificationActivity
import com.jalmetra.lifepoints.ui.activity.WebActivity
import com.jalmetra.lifepoints.databinding.FragmentSignupTermsBinding
import com.jalmetra.lifepoints.databinding.LayoutCheckboxFieldBinding
import dialog.DialogHelper
import extensions.hide
import extensions.show
import extensions.withClickableSpan
import kotlinx.coroutines.launch
import mk.SignUpCallbacks
import model.TermsContent
import nudetect.NuDetectManager
import signup.SignupHost
import signup.SignupStep
import signupterms.BaseSignupTermsFragment
import signupterms.SignupTermsEvent
import signupterms.SignupTermsFragmentArgs
import signupterms.SignupTermsState
import signupterms.SignupTermsViewModel
import signupterms.SignupTermsViewModelFactory
import signupterms.SignupTermsViewModelProviderFactory

/**
 * As a SignupStep.BackHandler, onBackPressed returns true when it handled the press itself and
 * false to let the host handle it.
 */
class SignupTermsFragment : BaseSignupTermsFragment(), SignupStep, SignupStep.BackHandler {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSignupTermsBinding
    /**
     * Read only inside the viewModels block, so it must be injected before viewModel is first
     * touched, which here is in onViewCreated or the check box listener.
     */
    @javax.inject.Inject
    lateinit var factory: SignupTermsViewModelFactory
    /**
     * Used across the whole screen: initialize on view creation, resume and pause with the
     * fragment, and the captcha and payload calls.
     */
    @javax.inject.Inject
    lateinit var nudetectManager: NuDetectManager

    val args: SignupTermsFragmentArgs by navArgs()

    /**
     * The view model is created lazily on first access, and at that moment the navigation argument
     * registrationSource goes into the provider factory.
     */
    val viewModel: SignupTermsViewModel by viewModels {
        val source = args.registrationSource
        SignupTermsViewModelProviderFactory(factory, source)
    }

    // Each check box carries its item as tag, so one listener serves all of them.
    val checkedChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        val item = button.tag as? TermsContent.CheckBoxSection.CheckBoxItem
            ?: return@OnCheckedChangeListener
        // trySend neither suspends nor throws; its result is ignored, so an event the channel
        // refuses is dropped.
        viewModel.events.trySend(SignupTermsEvent.CheckBoxChanged(item.id, isChecked))
    }

    // ── View lifecycle ────────────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentSignupTermsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideToolbar()
        // The setup is launched and not awaited, so Load can be sent before it finishes.
        initNudetect()
        observeState()
        // Sent after observeState, so the observer is in place for the states this event produces.
        viewModel.events.trySend(SignupTermsEvent.Load)
    }

    override fun onResume() {
        super.onResume()
        // Keeps the manager's running state in step with the fragment: resumed here, paused in
        // onPause.
        nudetectManager.resume()
    }

    override fun onPause() {
        super.onPause()
        nudetectManager.pause()
    }

    override fun onDestroyView() {
        (activity as? SignupHost)?.setToolbarVisible(true)
        super.onDestroyView()
    }

    fun hideToolbar() {
        (activity as? SignupHost)?.setToolbarVisible(false)
    }

    fun initNudetect() {
        // Runs in lifecycleScope, so it is cancelled if the fragment is destroyed first.
        lifecycleScope.launch {
            nudetectManager.initialize("CreateAccountSocialNMA", 2)
        }
    }

    /**
     * Whether the user has granted the camera permission.
     */
    fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    // ── Observation ───────────────────────────────────────────────────────────

    fun observeState() {
        // Bound to viewLifecycleOwner, so the observer is removed at onDestroyView and never
        // touches a binding from a destroyed view.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            resetViews()
            when (state) {
                SignupTermsState.Loading -> showLoading(true)
                is SignupTermsState.Content -> renderContent(state)
                is SignupTermsState.Failure -> handleError(state)
                is SignupTermsState.ToolbarVisibility ->
                    (activity as? SignupHost)?.setToolbarVisible(state.isVisible)
                is SignupTermsState.Captcha -> startCaptcha(state.data, state.showError)
                SignupTermsState.ResetCaptcha -> resetCaptcha()
                is SignupTermsState.OpenVerification ->
                    openVerification(state.identifier, state.flag)
                is SignupTermsState.OpenWhyJoin -> (activity as? SignUpCallbacks)?.navigateToWhyJoin(state.token, state.panelistId)
                else -> Unit
            }
        }
    }

    fun handleError(errorState: SignupTermsState.Failure) {
        // Stays null unless the resource matches the email-already-exists code, so the host gets a
        // title only in that case.
        var title: String? = null
        when (errorState) {
            SignupTermsState.Failure.NoInternet -> DialogHelper.showNoInternet(view)
            SignupTermsState.Failure.Server -> DialogHelper.showGenericError(view)
            SignupTermsState.Failure.Unknown -> DialogHelper.showGenericError(view)
            is SignupTermsState.Failure.Resource -> {
                val host = activity as? SignupHost
                // errorResource is both compared with the code value and passed to getString as a
                // string resource. When it equals ERR_EMAIL_ALREADY_EXISTS.value, the host shows
                // the matching title and that message.
                if (errorState.errorResource == DialogHelper.ErrorCode.ERR_EMAIL_ALREADY_EXISTS.value) {
                    title = getString(R.string.error_register_email_already_exists_title)
                }
                host?.showError(title, getString(errorState.errorResource))
            }
            is SignupTermsState.Failure.Message -> DialogHelper.showAlert(
                requireContext(),
                message = errorState.message,
                positiveText = getString(R.string.alert_ok),
            )
            else -> Unit
        }
    }

    fun renderContent(content: SignupTermsState.Content) {
        setupTitle(content.title)
        setupSubtitle(content.subtitle)
        setupTerms(content.terms, content.showSeparator)
        setupOwner(content.owner)

        // Items go to the four fixed fields by index; items past the fourth are ignored. If only
        // two items arrive, fields 3 and 4 are not touched and keep whatever they showed before.
        val first = content.checkBoxes.items.getOrNull(0)
        if (first != null) {
            setupCheckBox(binding.checkBox1Field, first)
        }
        val second = content.checkBoxes.items.getOrNull(1)
        if (second != null) {
            setupCheckBox(binding.checkBox2Field, second)
        }
        val third = content.checkBoxes.items.getOrNull(2)
        if (third != null) {
            setupCheckBox(binding.checkBox3Field, third)
        }
        val fourth = content.checkBoxes.items.getOrNull(3)
        if (fourth != null) {
            setupCheckBox(binding.checkBox4Field, fourth)
        }
    }

    // Shows the check boxes again and hides the captcha and the loader.
    fun resetViews() {
        binding.checkBoxContainers.show()
        binding.layoutCaptchaContainer.hide()
        binding.captchaErrorText.hide()
        showLoading(false)
    }

    fun setupTerms(terms: TermsContent.TextItem, showSeparator: Boolean) {
        with(binding) {
            if (terms.isVisible) {
                binding.groupTermsUs.show()
                // The separator is only ever hidden here. When showSeparator is true its
                // visibility is left as it already is.
                if (!showSeparator) {
                    binding.seperator.hide()
                }
            } else {
                groupTermsUs.hide()
            }
            // LinkMovementMethod lets clickable spans receive taps, and the transparent highlight
            // stops the tapped text from being tinted.
            termsUsText.movementMethod = LinkMovementMethod.getInstance()
            termsUsText.highlightColor = Color.TRANSPARENT
            val text: CharSequence =
                if (terms.url != null) makeLinkClickable(terms.spannableText, terms.url) else terms.text
            termsUsText.setText(text, TextView.BufferType.SPANNABLE)
        }
    }

    fun setupCheckBox(field: LayoutCheckboxFieldBinding, item: TermsContent.CheckBoxSection.CheckBoxItem) {
        field.checkBoxText.movementMethod = LinkMovementMethod.getInstance()
        field.checkBoxText.highlightColor = Color.TRANSPARENT
        // The tag is what checkedChangeListener reads to find the item id; the checked state
        // itself is not set from the item here.
        field.checkBox.tag = item
        field.checkBox.setOnCheckedChangeListener(checkedChangeListener)
        field.checkBoxText.setText(item.text, TextView.BufferType.SPANNABLE)
        if (item.isVisible) {
            field.root.show()
        } else {
            field.root.hide()
        }
    }

    fun setupOwner(owner: TermsContent.TextItem) {
        binding.ownerText.text = owner.spannableText
        if (owner.isVisible) {
            binding.ownerText.show()
        } else {
            binding.ownerText.hide()
        }
    }

    fun setupSubtitle(subtitle: TermsContent.TextItem) {
        binding.subtitle.text = subtitle.spannableText
        if (subtitle.isVisible) {
            binding.subtitle.show()
        } else {
            binding.subtitle.hide()
        }
    }

    fun setupTitle(title: TermsContent.TextItem) {
        binding.toSignUp.text = title.text
        if (title.isVisible) {
            binding.toSignUp.show()
        } else {
            binding.toSignUp.hide()
        }
    }

    /**
     * The loader belongs to the host activity, not to this layout.
     */
    fun showLoading(loading: Boolean) {
        (activity as? SignupHost)?.showLoading(loading)
    }

    // ── Captcha ───────────────────────────────────────────────────────────────

    fun startCaptcha(captchaData: String?, showError: Boolean) {
        // With no captcha data nothing changes, so the check boxes that resetViews showed stay on
        // screen.
        if (captchaData == null) return
        lifecycleScope.launch {
            // If the manager reports the captcha as shown, it replaces the check boxes, with the
            // error line only when showError is set. Otherwise the check boxes come back.
            if (nudetectManager.showCaptcha(captchaData, binding.layoutCaptchaContainer)) {
                binding.layoutCaptchaContainer.show()
                binding.checkBoxContainers.hide()
                if (showError) {
                    binding.captchaErrorText.show()
                }
            } else {
                binding.layoutCaptchaContainer.hide()
                binding.captchaErrorText.hide()
                binding.checkBoxContainers.show()
            }
        }
    }

    fun resetCaptcha() {
        // Unlike startCaptcha, this shows the error line every time, and it does so before the
        // launched reset runs.
        binding.layoutCaptchaContainer.show()
        binding.captchaErrorText.show()
        binding.checkBoxContainers.hide()
        lifecycleScope.launch {
            nudetectManager.resetCaptcha()
        }
    }

    // A visible captcha is closed first instead of leaving the screen.
    override fun onBackPressed(): Boolean {
        // The press is consumed only while the captcha is open, and closing it brings back the
        // check boxes.
        if (binding.layoutCaptchaContainer.isVisible) {
            binding.layoutCaptchaContainer.hide()
            binding.captchaErrorText.hide()
            binding.checkBoxContainers.show()
            return true
        }
        return false
    }

    override fun onNextButtonClick() {
        lifecycleScope.launch {
            // Without a host or without accountDetails, nothing is sent and no loader is shown;
            // the other details are passed on without checks.
            val host = activity as? SignupHost ?: return@launch
            val accountDetails = host.accountDetails ?: return@launch
            val passwordDetails = host.passwordDetails
            val genderDetails = host.genderDetails
            val addressDetails = host.addressDetails
            val signupToken = host.signupToken
            // The loader is shown before the payload is awaited and stays up until the next state
            // runs resetViews.
            showLoading(true)
            val payload = nudetectManager.getPayload()
            viewModel.events.trySend(
                SignupTermsEvent.Submit(
                    accountDetails,
                    passwordDetails,
                    genderDetails,
                    addressDetails,
                    payload,
                    hasCameraPermission(),
                    signupToken,
                )
            )
        }
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    fun openVerification(identifier: String, flag: Boolean) {
        // The sign-up activity is finished, so leaving the verification screen does not return to
        // this step.
        activity?.finish()
        RegistrationVerificationActivity.Companion().start(requireContext(), identifier, flag)
    }

    // ── WebView ───────────────────────────────────────────────────────────────

    fun makeLinkClickable(text: SpannableString, url: String): SpannableString =
        text.withClickableSpan {
            val intent = Intent(activity, WebActivity::class.java)
            // The target page is passed to WebActivity under the key "url".
            intent.putExtra("url", url)
            startActivity(intent)
        }
}

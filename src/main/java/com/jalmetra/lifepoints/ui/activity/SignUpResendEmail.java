package com.jalmetra.lifepoints.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalmetra.lifepoints.R;
import com.jalmetra.lifepoints.custom.LPTextInputEditText;
import com.jalmetra.lifepoints.ui.viewmodel.SignUpResendEmailViewModel;

import dagger.hilt.android.AndroidEntryPoint;

import com.jalmetra.lifepoints.databinding.SignUpResendEmailBinding;

import kotlin.text.StringsKt;

import helper.Analytics;
import dialog.DialogHelper;
import helpers.PasswordValidator;

import kotlin.Unit;

import java.util.Locale;

import kotlin.jvm.functions.Function0;

import utils.LoadingOverlay;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * Allows a panelist to request a new email verification link after sign-up.
 *
 * <p>The user enters their email address and taps submit. On success the
 * [RegistrationResendEmailSuccess] screen is shown. On failure an error dialog with a Help Center
 * option is displayed.
 *
 * ### Lifecycle
 *
 * - [onCreate] tracks the analytics screen view, wires click listeners and observes the ViewModel.
 * - [onBackPressed] navigates back to [Login] and finishes the activity.
 *
 * ### Success event
 * [observeViewModel] watches `viewModel.getSuccess()`. On any value it launches
 * [RegistrationResendEmailSuccess] and finishes this screen.
 *
 * @see RegistrationResendEmailSuccess
 */
@AndroidEntryPoint
public final class SignUpResendEmail extends Hilt_SignUpResendEmail {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        /**
         * Opens the resend-email screen.
         *
         * @param context  Source context used to open this screen.
         */
        public final void start(Context context) {
            context.startActivity(new Intent(context, SignUpResendEmail.class));
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // ---------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------
    public SignUpResendEmail() {
        // getBinding() results are cast to SignUpResendEmailBinding, which matches the inflater
        // passed here.
        super(SignUpResendEmailViewModel.class, SignUpBindingInflater.INSTANCE);
    }

    // ---------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.INSTANCE.log(0, "__Screen Name : __" + SignUpResendEmail.class.getSimpleName());

        setupClickListeners();
        // Observers are registered with this activity as lifecycle owner, so they stop delivering
        // when it is destroyed.
        observeViewModel();
    }

    // ---------------------------------------------------------------------------
    // UI setup
    // ---------------------------------------------------------------------------

    /** Wires the Submit and Login button click listeners. */
    public final void setupClickListeners() {
        ((SignUpResendEmailBinding) getBinding()).submitButton.setOnClickListener(v -> onSubmitClicked(v));
        ((SignUpResendEmailBinding) getBinding()).loginButton.setOnClickListener(v -> onLoginClicked(v));
    }

    /**
     * Collects ViewModel LiveData:
     *
     * - `getFields` → bind the email input label and hint.
     * - `getSuccess` → navigate to [RegistrationResendEmailSuccess] and finish.
     * - `getGeneralError` → show a warning dialog with OK / Help Center options.
     * - `getEmailError` → surface a validation error message under the email field.
     * - `getSubmitLoading` → call [DialogHelper] and hide the loading overlay.
     * - `getLoading` → toggle the full-screen loading overlay.
     */
    public final void observeViewModel() {
        SignUpResendEmailViewModel viewModel = (SignUpResendEmailViewModel) getViewModel();
        viewModel.getFields().observe(this, fields -> bindEmailHint(fields));
        // Only the arrival of a value matters here. onResendSuccess ignores the Boolean itself.
        viewModel.getSuccess().observe(this, success -> onResendSuccess(this, success));
        viewModel.getGeneralError().observe(this, errorRes -> showErrorDialog(errorRes));
        viewModel.getEmailError().observe(this, errorRes -> showEmailError(errorRes));
        viewModel.getLoading().observe(this, loading -> onLoadingChanged(loading));
    }

    /** Sets the email field's label and wires a focus listener that switches the field's hint. */
    public void bindEmailHint(SignUpResendEmailViewModel.VerificationEmailFieldsAttributes fields) {
        String label = fields.getEmailLabel();
        // A null label from the view model falls back to the local email_address string.
        // Locale.ROOT keeps the uppercasing the same whatever the device language.
        if (label == null) {
            label = getString(R.string.email_address).toUpperCase(Locale.ROOT);
        }
        ((SignUpResendEmailBinding) getBinding()).emailInputLayout.setHint(label);
        // The listener keeps these fields. Each new emission replaces the previous listener, so
        // the hint always comes from the latest fields.
        View.OnFocusChangeListener focusListener = (view, hasFocus) -> onEmailFocusChanged(fields, this, view, hasFocus);
        ((SignUpResendEmailBinding) getBinding()).emailEditTextResendEmail.setOnFocusChangeListener(focusListener);
    }

    /** Shows or hides [binding.loadingContainer] as the loading state changes. */
    public void onLoadingChanged(Boolean loading) {
        LoadingOverlay.Companion.show(loading, ((SignUpResendEmailBinding) getBinding()).loadingContainer, this, null, false);
    }

    /** Shows an error dialog with an "Alert OK" option and a "Help Center" option that opens [HelpCenterActivity]. */
    public void showErrorDialog(Integer errorRes) {
        // The overlay is hidden first so it does not cover the dialog.
        LoadingOverlay.Companion.hide(this);
        SignUpResendEmail signUpResendEmail = this;
        final class OpenHelpCenter extends Lambda implements Function0 {
            public OpenHelpCenter() {
                super(0);
            }

            public final void open() {
                signUpResendEmail.startActivity(new Intent(signUpResendEmail, HelpCenterActivity.class));
            }

            @Override
            public Object invoke() {
                open();
                return Unit.INSTANCE;
            }
        }
        // The argument order must match DialogHelper.showAlertDialog. OpenHelpCenter sits beside
        // the Help Center label, and the two no-op actions make the other choices only close the
        // dialog.
        DialogHelper.DialogBuilder.showAlert(signUpResendEmail, null, getString(R.string.something_went_wrong), getString(R.string.alert_ok), getString(R.string.alert_help_center), null, NoOpAction.INSTANCE, new OpenHelpCenter(), NoOpCallback.INSTANCE);
    }

    // ---------------------------------------------------------------------------
    // Click handlers
    // ---------------------------------------------------------------------------

    /**
     * Validates the entered email locally. If valid, submits via [SignUpResendEmailViewModel.resendVerification].
     * Shows an inline error if validation fails.
     */
    public void onSubmitClicked(View view) {
        CharSequence text = ((SignUpResendEmailBinding) getBinding()).emailEditTextResendEmail.getText();
        // The same converted string is both validated and submitted, so the two always agree.
        String email = StringsKt.trim(String.valueOf(text)).toString();
        // This stays null only when validation passes, and that null is what allows the submit
        // below.
        Unit unit = null;
        // A null result means the email is valid. Otherwise it is a string resource id for the
        // error message.
        Number errorRes = PasswordValidator.INSTANCE.validateEmail(email);
        if (errorRes != null) {
            int messageRes = errorRes.intValue();
            ((SignUpResendEmailBinding) getBinding()).emailInputLayout.setError(getString(messageRes));
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            ((SignUpResendEmailViewModel) getViewModel()).resendVerification(email);
        }
    }

    /**
     * Navigate to Login: hide loading overlay, start [Login], finish this activity.
     */
    public void onLoginClicked(View view) {
        LoadingOverlay.Companion.hide(this);
        Login.Companion.startLoginActivity(this, null, false);
        finish();
    }

    // ---------------------------------------------------------------------------
    // Focus handler
    // ---------------------------------------------------------------------------

    /**
     * Shows the fields' hint while the email field has focus and clears it otherwise.
     * On focus gain also calls [LoadingOverlay] show.
     */
    public void onEmailFocusChanged(SignUpResendEmailViewModel.VerificationEmailFieldsAttributes fields, SignUpResendEmail activity, View view, boolean hasFocus) {
        LPTextInputEditText editText = view instanceof LPTextInputEditText ? (LPTextInputEditText) view : null;
        if (editText != null) {
            // The hint appears only while this specific field is focused. Otherwise it is cleared
            // so it does not overlap the floating label.
            editText.setHint((hasFocus && editText.getId() == R.id.email_editText_resendEmail) ? fields.getEmailPlaceholder() : "");
            if (hasFocus) {
                LoadingOverlay.Companion.show(activity);
            }
        }
    }

    /** Closes this screen and navigates to [RegistrationResendEmailSuccess]. */
    public void onResendSuccess(SignUpResendEmail activity, Boolean success) {
        // Any emission navigates, including a false value. This screen is finished first, so back
        // from the success screen does not return here.
        activity.finish();
        activity.startActivity(new Intent(activity, RegistrationResendEmailSuccess.class));
    }

    /** Passes getSupportFragmentManager() to [DialogHelper] and hides the loading overlay. */
    public void onSubmitLoadingChanged(Boolean loading) {
        // The loading value is not read. Every emission shows the dialog and forces the overlay
        // off.
        DialogHelper.DialogBuilder.showLoading(getSupportFragmentManager());
        LoadingOverlay.Companion.show(false, ((SignUpResendEmailBinding) getBinding()).loadingContainer, this, null, false);
    }

    // ---------------------------------------------------------------------------
    // Back press
    // ---------------------------------------------------------------------------
    /**
     * Navigates back to [Login] and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        // Back opens Login and then finishes, like the Login button.
        super.onBackPressed();
        Login.Companion.startLoginActivity(this, null, false);
        finish();
    }

    /** Shows the validation error under the email input layout. */
    public void showEmailError(Integer errorRes) {
        ((SignUpResendEmailBinding) getBinding()).emailInputLayout.setError(getString(errorRes.intValue()));
    }
}

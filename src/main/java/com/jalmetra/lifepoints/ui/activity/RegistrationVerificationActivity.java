package com.jalmetra.lifepoints.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalmetra.lifepoints.R;
import com.jalmetra.lifepoints.custom.LPButton;
import com.jalmetra.lifepoints.ui.viewmodel.RegistrationVerificationViewModel;

import dagger.hilt.android.AndroidEntryPoint;

import com.jalmetra.lifepoints.databinding.ActivityRegistrationVerificationBinding;

import helper.Analytics;

import utils.LoadingOverlay;
import util.TextStyler;
import extensions.ViewVisibilityKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Tells the panelist that a verification email was sent.
 *
 * <p>Displays the registered email address and the points text with "10" highlighted. Two
 * actions are available:
 *
 * <ul>
 *   <li>Resend verification email → navigates to [SignUpResendEmail].</li>
 *   <li>Continue → closes this screen and opens [SplashScreenActivity].</li>
 * </ul>
 *
 * <p>The panelist's email is read from the "panelist_email" intent extra. When the "is_jade"
 * extra is set, the resend button is hidden.
 *
 * ### Lifecycle
 *
 * - [onCreate] tracks the screen view, binds content and wires click listeners.
 * - [onBackPressed] closes the activity and opens [SplashScreenActivity].
 *
 * @see SignUpResendEmail
 */
@AndroidEntryPoint
public final class RegistrationVerificationActivity extends Hilt_RegistrationVerificationActivity {

    /**
     * Shared instance; start() is called through it.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        /**
         * Opens this screen.
         *
         * @param context  Source context used to open this screen.
         * @param email    Panelist email shown in the message.
         * @param isJade   Whether the resend button is hidden.
         */
        public final void start(Context context, String email, boolean isJade) {
            // These keys must match the ones read in bindContent. A missing "is_jade" is read
            // there as false.
            context.startActivity(
                new Intent(context, RegistrationVerificationActivity.class)
                    .putExtra("is_jade", isJade)
                    .putExtra("panelist_email", email)
            );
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
    public RegistrationVerificationActivity() {
        // getBinding() results are cast to ActivityRegistrationVerificationBinding, which matches
        // the inflater passed here.
        super(RegistrationVerificationViewModel.class, ActivityBindingInflater.INSTANCE);
    }

    // ---------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.INSTANCE.log(0, "__Screen Name : __" + RegistrationVerificationActivity.class.getSimpleName());

        // Content is bound before listeners are set, so the resend button's visibility is settled
        // before it can be clicked.
        bindContent();
        setupClickListeners();
    }

    // ---------------------------------------------------------------------------
    // UI binding
    // ---------------------------------------------------------------------------

    /**
     * Populates the description with the registered email, highlights "10" in the points text and
     * shows or hides the resend button.
     */
    public final void bindContent() {
        ((ActivityRegistrationVerificationBinding) getBinding()).emailSentText.setText(getString(R.string.email_sent_to_desc, getIntent().getStringExtra("panelist_email")));
        // The literal "10" below is the text given to the color span. If the points value in this
        // string resource changes, this literal must change with it.
        String pointsText = getString(R.string.email_sent_points_desc);
        ((ActivityRegistrationVerificationBinding) getBinding()).pointsText.setText(TextStyler.applyColorSpan(pointsText, this, R.color.colorDarkOrange, "10"));
        // The extra defaults to false, so a start without "is_jade" shows the resend button and
        // the almost-there icon.
        if (getIntent().getBooleanExtra("is_jade", false)) {
            LPButton resendButton = ((ActivityRegistrationVerificationBinding) getBinding()).resendVerificationButton;
            ViewVisibilityKt.hide(resendButton);
            ((ActivityRegistrationVerificationBinding) getBinding()).iconImage.setImageResource(R.drawable.ic_email_verification);
            // Returning here keeps the show branch below from undoing the hide.
            return;
        }
        LPButton resendButton = ((ActivityRegistrationVerificationBinding) getBinding()).resendVerificationButton;
        ViewVisibilityKt.show(resendButton);
        ((ActivityRegistrationVerificationBinding) getBinding()).iconImage.setImageResource(R.drawable.ic_almost_there);
    }

    /** Wires the resend-verification and continue click listeners. */
    public final void setupClickListeners() {
        ((ActivityRegistrationVerificationBinding) getBinding()).resendVerificationButton.setOnClickListener(v -> onResendClicked(v));
        ((ActivityRegistrationVerificationBinding) getBinding()).continueButton.setOnClickListener(v -> onContinueClicked(v));
    }

    // ---------------------------------------------------------------------------
    // Click handlers
    // ---------------------------------------------------------------------------

    /** Closes this screen and navigates to [SignUpResendEmail] so the panelist can request another verification link. */
    public void onResendClicked(View view) {
        // finish() only schedules the close, so the start call on the next line still runs on this
        // activity.
        finish();
        SignUpResendEmail.Companion.start(this);
    }

    /**
     * Calls [LoadingOverlay] hide, closes the current screen, then starts [SplashScreenActivity].
     */
    public void onContinueClicked(View view) {
        // The overlay is hidden before leaving so it does not stay up over the next screen.
        LoadingOverlay.Companion.hide(this);
        finish();
        SplashScreenActivity.Companion.start(this, Boolean.TRUE);
    }

    // ---------------------------------------------------------------------------
    // Back press
    // ---------------------------------------------------------------------------
    /**
     * Closes the current screen and starts [SplashScreenActivity].
     */
    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen. It always ends on SplashScreenActivity, the
        // same as Continue.
        super.onBackPressed();
        finish();
        SplashScreenActivity.Companion.start(this, Boolean.TRUE);
    }
}

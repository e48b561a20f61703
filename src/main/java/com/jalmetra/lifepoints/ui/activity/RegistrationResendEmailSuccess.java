package com.jalmetra.lifepoints.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelLazy;

import com.jalmetra.lifepoints.ui.viewmodel.RegistrationResendEmailSuccessViewModel;

import dagger.hilt.android.AndroidEntryPoint;

import com.jalmetra.lifepoints.databinding.RegistrationResendEmailSuccessBinding;

import helper.Analytics;

import kotlin.Lazy;

import utils.LoadingOverlay;

import kotlin.jvm.internal.Reflection;

/**
 * Shown after a resend email request succeeds. Observes the view model's loading state to show or
 * hide the loading overlay. The back button and the back-to-login button both navigate to Login
 * and finish.
 */
@AndroidEntryPoint
public final class RegistrationResendEmailSuccess extends Hilt_RegistrationResendEmailSuccess {

    public RegistrationResendEmailSuccessBinding binding;
    public final Lazy viewModelDelegate;

    {
        ViewModelFactoryProvider viewModelFactoryProvider = new ViewModelFactoryProvider(this);
        // The view model is created on the first getValue call, not here. Its store and factory
        // come from this activity, so it lasts as long as the activity's ViewModelStore, including
        // across configuration changes.
        viewModelDelegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(RegistrationResendEmailSuccessViewModel.class), new ViewModelStoreProvider(this), viewModelFactoryProvider, new CreationExtrasProvider(null, this));
    }

    public final RegistrationResendEmailSuccessViewModel getViewModel() {
        return (RegistrationResendEmailSuccessViewModel) viewModelDelegate.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = RegistrationResendEmailSuccessBinding.inflate(getLayoutInflater());
        // binding must be set before observeViewModel runs, because the observer reads
        // binding.loadingContainer.
        setContentView(binding.getRoot());

        // Observing before getConfigFile means the overlay follows the loading state of that
        // fetch from the start.
        observeViewModel();
        getViewModel().getConfigFile();

        Analytics.INSTANCE.log(0, "__Screen Name : __" + RegistrationResendEmailSuccess.class.getSimpleName());

        binding.backToLoginButton.setOnClickListener(v -> onBackToLoginClicked(v));
    }

    public final void observeViewModel() {
        getViewModel().getLoading().observe(this, loading -> {
            LoadingOverlay.Companion.show(loading, binding.loadingContainer, this, null, false);
        });
    }

    /** Navigate to Login, finish this activity. */
    public void onBackToLoginClicked(View view) {
        // Hides the overlay before leaving so it does not carry over into the navigation.
        LoadingOverlay.Companion.hide(this);
        Login.Companion.startLoginActivity(this, null, false);
        finish();
    }

    /**
     * Navigates back to Login on hardware back.
     */
    @Override
    public void onBackPressed() {
        // Back opens Login instead of only closing this screen.
        super.onBackPressed();
        Login.Companion.startLoginActivity(this, null, false);
        finish();
    }
}

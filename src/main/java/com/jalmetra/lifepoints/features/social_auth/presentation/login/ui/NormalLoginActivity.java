/*
 * Login screen that turns user actions into events for a LoginViewModel and renders each state
 * that ViewModel publishes. The ViewModel is created lazily from three suppliers: the activity's
 * own store, a factory that wraps the injected LoginViewModelFactory, and the default creation
 * extras. onCreate inflates the binding before anything else, because the click handlers and the
 * state rendering all read it. It then wires the handlers and the observer, and finally sends an
 * OTP submit event built from the launch intent. States pass through StateObserver into
 * observeState, which switches the loading overlay and then shows fields, a snackbar or a dialog,
 * or moves to the main screen.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;

import com.jalmetra.lifepoints.R;
import com.jalmetra.lifepoints.features.forgotPassword.presentation.ui.ForgotPassword;
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity;
import com.jalmetra.lifepoints.ui.activity.MainActivity;
import com.jalmetra.lifepoints.ui.activity.SignUpMainPageActivity;

import com.jalmetra.lifepoints.databinding.NormalLoginBinding;

import dialog.DialogHelper;

import extensions.ViewHelper;

import forms.FormField;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import utils.LoadingOverlay;

import login.LoginEvent;
import login.LoginState;
import login.LoginViewModel;
import login.LoginViewModelFactory;
import login.LoginViewModelProviderFactory;

public final class NormalLoginActivity extends Hilt_NormalLoginActivity {

    @javax.inject.Inject
    public LoginViewModelFactory viewModelFactory;
    /**
     * Built in the constructor, before injection has set viewModelFactory; this works only because
     * the factory supplier reads that field when getValue first runs, not when the delegate is
     * built.
     */
    public final Lazy viewModelDelegate;
    public NormalLoginBinding binding;

    public static final Companion Companion = new Companion(null);


    public NormalLoginActivity() {
        viewModelDelegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(LoginViewModel.class),
                new ViewModelStoreSupplier(this),
                new ViewModelFactorySupplier(),
                new CreationExtrasSupplier(null, this)
        );
    }

    /**
     * Returns the injected factory, or throws an uninitialized-property exception if injection has
     * not run yet; the trailing return null is never reached.
     */
    public final LoginViewModelFactory getViewModelFactory() {
        LoginViewModelFactory factory = this.viewModelFactory;
        if (factory != null) return factory;
        Intrinsics.throwUninitializedPropertyAccessException("factory");
        return null;
    }

    public final LoginViewModel getViewModel() {
        // The first call creates the ViewModel through the delegate's suppliers; later calls
        // return the cached instance.
        return (LoginViewModel) this.viewModelDelegate.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NormalLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindClickListeners();
        observeViewModel();
        // Both extras are optional: the token is null when it is absent and the source flag
        // defaults to false. The SubmitOtp event is sent on every onCreate either way.
        String otpToken = getIntent().getStringExtra("extra_otp_token");
        boolean isJade = getIntent().getBooleanExtra("source", false);
        getViewModel().getEvents().send(new LoginEvent.SubmitOtp(otpToken, isJade));

    }

    public final void observeViewModel() {
        getViewModel().getState().observe(this, new StateObserver(this));
    }

    public final void bindClickListeners() {
        binding.btnLogin.setOnClickListener(this::onLoginClick);
        binding.btnSignUp.setOnClickListener(this::onSignUpClick);
        binding.btnForgotPassword.setOnClickListener(this::onForgotPasswordClick);
        binding.btnHelp.setOnClickListener(this::onHelpClick);
    }

    private void onLoginClick(View view) {
        ConstraintLayout layoutLogin = binding.layoutLogin;
        Intrinsics.checkNotNullExpressionValue(layoutLogin, "binding.layoutLogin");
        ViewHelper.hideKeyboard(layoutLogin);
        ConstraintLayout layoutLogin2 = binding.layoutLogin;
        Intrinsics.checkNotNullExpressionValue(layoutLogin2, "binding.layoutLogin");
        // Walks every descendant of the login layout and keeps only TextFieldInput views, so the
        // submit event carries just the text inputs, in the order getAllChildren yields them.
        Iterable children = ViewHelper.getAllChildren(layoutLogin2);
        ArrayList validFormFields = new ArrayList();

        for (Object child : children) {
            if (child instanceof FormField.TextFieldInput) {
                validFormFields.add(child);
            }
        }

        LoginEvent.SubmitClick submitClickEvent = new LoginEvent.SubmitClick(validFormFields);
        getViewModel().getEvents().send(submitClickEvent);
    }

    private void onSignUpClick(View view) {
        SignUpMainPageActivity.Companion.start(this);
    }

    private void onForgotPasswordClick(View view) {
        ForgotPassword.Companion.startForgotPassword(this);
    }

    private void onHelpClick(View view) {
        HelpCenterActivity.Companion.start(this);
    }

    private void observeState(LoginState state) {
        // Runs first for every state and hides the overlay unless the state is LoginSuccess. A
        // LoginLoading state is therefore switched off and then straight back on, and after a
        // success the overlay stays as it was while navigation starts.
        updateLoading(state);
        if (Intrinsics.areEqual(state, LoginState.LoginLoading.INSTANCE)) {
            setLoading(true);
            return;
        }
        if (state instanceof LoginState.Credentials) {
            bindData((LoginState.Credentials) state);
            return;
        }
        if (state instanceof LoginState.ShowMessage) {
            showSnackbar((LoginState.ShowMessage) state);
            return;
        }
        if (state instanceof LoginState.LoginError) {
            showAlert((LoginState.LoginError) state);
            return;
        }
        if (state instanceof LoginState.LoginSuccess) {
            navigateToMain();
        }
    }

    public final void bindData(LoginState.Credentials data) {
        binding.fieldEmail.setField(data.getEmail());
        binding.fieldPassword.setField(data.getPassword());
    }

    public final void showAlert(LoginState.LoginError error) {
        // TextError shows its own message, EmptyError shows the generic error dialog, and
        // UnknownError shows the something-went-wrong string; any other LoginError shows nothing.
        if (error instanceof LoginState.LoginError.TextError) {
            String message = ((LoginState.LoginError.TextError) error).getMessage();
            String okText = getString(R.string.alert_ok);
            Intrinsics.checkNotNullExpressionValue(okText, "getString(R.string.alert_ok)");
            DialogHelper.DialogBuilder.showAlert(this, message, okText);
        } else if (Intrinsics.areEqual(error, LoginState.LoginError.EmptyError.INSTANCE)) {
            DialogHelper.DialogBuilder.showErrorDialog(getSupportFragmentManager(), null);
        } else if (Intrinsics.areEqual(error, LoginState.LoginError.UnknownError.INSTANCE)) {
            DialogHelper.DialogBuilder dialogs = DialogHelper.DialogBuilder;
            String errorText = getString(R.string.something_went_wrong);
            String okText = getString(R.string.alert_ok);
            Intrinsics.checkNotNullExpressionValue(okText, "getString(R.string.alert_ok)");
            dialogs.showAlert(this, errorText, okText);
        }
    }

    public final void showSnackbar(LoginState.ShowMessage message) {
        ConstraintLayout layoutLogin = binding.layoutLogin;
        Intrinsics.checkNotNullExpressionValue(layoutLogin, "binding.layoutLogin");
        ViewHelper.showSnackbar(layoutLogin, message.getMessage());
    }

    /**
     * Example: LoginSuccess sets isSuccess to true and leaves the overlay untouched; Credentials
     * or LoginError set it to false and hide the overlay.
     */
    public final void updateLoading(LoginState state) {
        boolean isSuccess;
        if (state instanceof LoginState.LoginSuccess) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        if (!isSuccess) {
            setLoading(false);
        }
    }

    public final void setLoading(boolean loading) {
        LoadingOverlay.Companion.show(loading, binding.loaderLayout, this, null, false);
    }

    public final void navigateToMain() {
        // Finishing removes the login screen, so pressing Back on the main screen does not return
        // here.
        startActivity(MainActivity.Companion.createIntent(this, null, null));
        this.finish();
    }

    /**
     * Builds launch intents for this screen; the extra keys written here must match the ones
     * onCreate reads.
     */
    public static final class Companion {
        // Replaces the arguments whose bits are set in mask with their defaults
        public static Intent createIntentWithDefaults(Companion companion, Context context, boolean clearTask, String otpToken,
                Boolean source, int mask, Object marker) {
            // Each mask bit selects a default: 2 makes clearTask true, 4 makes the token null and
            // 8 makes source false, while the marker is ignored. Example: mask 12 keeps the given
            // clearTask but sends a null token and a false source.
            return companion.createIntent(context, (mask & 2) != 0 ? true : clearTask, (mask & 4) != 0 ? null : otpToken,
                    (mask & 8) != 0 ? Boolean.FALSE : source);
        }

        public final Intent createIntent(Context context, boolean clearTask, String otpToken, Boolean source) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, NormalLoginActivity.class);
            intent.putExtra("extra_otp_token", otpToken);
            intent.putExtra("source", source);
            if (clearTask) {
                // Together these flags start a new task holding only this screen, so Back cannot
                // reach any earlier activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            return intent;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Wraps the injected LoginViewModelFactory, so calling it before injection throws through
     * getViewModelFactory.
     */
    private final class ViewModelFactorySupplier extends Lambda<ViewModelProvider.Factory>
            implements Function0<ViewModelProvider.Factory> {
        ViewModelFactorySupplier() {
            super(0);
        }

        @Override
        public final ViewModelProvider.Factory invoke() {
            return new LoginViewModelProviderFactory(NormalLoginActivity.this.getViewModelFactory());
        }
    }

    /**
     * Forwards each LoginState emitted by the ViewModel to the activity's observeState.
     */
    private static final class StateObserver implements Observer<LoginState> {
        private final NormalLoginActivity loginActivity;

        StateObserver(NormalLoginActivity loginActivity) {
            this.loginActivity = loginActivity;
        }

        @Override
        public final void onChanged(LoginState it) {
            this.loginActivity.observeState(it);
        }
    }
}

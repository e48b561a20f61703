/*
 * Runs the change-email screen: the user types a new email and the current password, and the view
 * model receives them on submit. The view model's LiveData state drives what the screen shows: a
 * loading overlay, a jump to the confirmation screen, an error on one field or in a dialog, or the
 * form labels and hints. In onCreate the screen first wires the buttons and the error-clearing
 * watchers, then starts observing the state, and only then requests the form fields. The result of
 * the confirmation screen comes back through the launcher field.
 */
package com.jalmetra.lifepoints.features.changeEmail.presentation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.jalmetra.lifepoints.R;
import com.jalmetra.lifepoints.custom.LPTextInputEditText;
import com.jalmetra.lifepoints.features.changeEmail.presentation.viewModel.ChangeEmailViewModel;
import com.jalmetra.lifepoints.ui.activity.ConfirmActivity;
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity;
import com.jalmetra.lifepoints.ui.activity.NoOpAction;

import com.jalmetra.lifepoints.databinding.ActivityChangeEmailBinding;

import helper.Analytics;
import dialog.DialogHelper;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import model.ChangeEmailFormValues;

import utils.LoadingOverlay;

import changeemailui.ChangeEmailViewState;

public final class ChangeEmailActivity extends Hilt_ChangeEmailActivity<ChangeEmailViewModel, ActivityChangeEmailBinding> {

	// Variables
	public final ActivityResultLauncher<Intent> confirmLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onConfirmResult);

	// Init
	public ChangeEmailActivity() {
		// The base class gets the view model class and the shared BindingInflater, which it uses
		// to inflate ActivityChangeEmailBinding.
		super(ChangeEmailViewModel.class, BindingInflater.INSTANCE);
	}

	// Lifecycle methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The logged text is "__Screen Name : __ChangeEmailActivity", since getSimpleName drops
		// the package.
		Analytics.INSTANCE.log(0, "__Screen Name : __" + ChangeEmailActivity.class.getSimpleName());
		bindClickListeners();
		addErrorClearingWatchers();
		observeViewModel();
		// The observer is attached on the line above, so any state this request leads to is
		// rendered by observeViewModel.
		getViewModel().getFields();
	}

	// Listeners
	public final void onConfirmResult(ActivityResult result) {
		// Only result code 2 closes this screen. Any other code, such as RESULT_CANCELED (0) or
		// RESULT_OK (-1), leaves it open.
		if (result.getResultCode() == 2) {
			finish();
		}
	}

	public final void onSubmitClicked(View view) {
		LoadingOverlay.Companion.hideKeyboard(this);
		// Both fields are read as raw strings. The outcome arrives only through getState, not as a
		// return value.
		getViewModel().submitChangeEmail(String.valueOf(getBinding().newEmailEditText.getText()), String.valueOf(getBinding().passwordEditText.getText()));
	}

	public final void onCancelClicked(View view) {
		finish();
	}

	/**
	 * Static, so the activity is passed in explicitly. formValues may be null. A focused field
	 * shows the server placeholder, or else an upper-cased string resource. For example, a null
	 * getCurrentPasswordPlaceholder gives enter_current_password in upper case. Losing focus
	 * clears the field's own hint.
	 */
	public static final void onFieldFocusChanged(ChangeEmailFormValues formValues, ChangeEmailActivity activity, View v, boolean hasFocus) {
		String hint;
		// Views that are not LPTextInputEditText are ignored completely: no hint change and no
		// keyboard.
		LPTextInputEditText textInput = (v instanceof LPTextInputEditText) ? (LPTextInputEditText) v : null;
		if (textInput != null) {
			if (hasFocus) {
				int id = textInput.getId();
				if (id == R.id.password_editText) {
					hint = formValues != null && formValues.getCurrentPasswordPlaceholder() != null ? formValues.getCurrentPasswordPlaceholder() : activity.getString(R.string.enter_current_password).toUpperCase(Locale.ROOT);
				} else if (id == R.id.new_email_editText) {
					hint = formValues != null && formValues.getNewEmailPlaceholder() != null ? formValues.getNewEmailPlaceholder() : activity.getString(R.string.new_email).toUpperCase(Locale.ROOT);
				} else {
					// A focused field with any other id gets an empty hint.
					hint = "";
				}
			} else {
				hint = "";
			}
			textInput.setHint(hint);
			if (hasFocus) {
				// The keyboard is shown when a field gains focus but is not hidden when it loses
				// focus.
				LoadingOverlay.Companion.showKeyboard(activity);
			}
		}
	}

	public final void bindClickListeners() {
		getBinding().submitButton.setOnClickListener(this::onSubmitClicked);
		getBinding().cancelButton.setOnClickListener(this::onCancelClicked);
	}

	/**
	 * afterTextChanged fires on every edit, so any change to a field removes the error shown on
	 * that field's layout.
	 */
	public final void addErrorClearingWatchers() {
		getBinding().passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void afterTextChanged(Editable s) {
				getBinding().passwordInputLayout.setError(null);
			}
		});
		getBinding().newEmailEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void afterTextChanged(Editable s) {
				getBinding().newEmailInputLayout.setError(null);
			}
		});
	}

	// ViewModel bindings
	public final void observeViewModel() {
		// Because the activity is the lifecycle owner, states are delivered only while it is
		// active. A state that matches none of the branches is ignored.
		getViewModel().getState().observe(this, uiState -> {
			if (uiState instanceof ChangeEmailViewState.LoadingState)
            	showLoading(); 
			else if (uiState instanceof ChangeEmailViewState.ConfirmRequestedState) 
				navigateToConfirm((ChangeEmailViewState.ConfirmRequestedState) uiState);
            else if (uiState instanceof ChangeEmailViewState.ErrorState) 
            	showError((ChangeEmailViewState.ErrorState) uiState);
            else if (uiState instanceof ChangeEmailViewState.CurrentValuesState) 
            	showCurrentValues(((ChangeEmailViewState.CurrentValuesState) uiState).getFormValues());
		});
	}

	// Helpers
	public final void navigateToConfirm(ChangeEmailViewState.ConfirmRequestedState uiState) {
    	// The overlay is removed before leaving. The confirm intent carries the email from the
    	// state, and finish() is called after launch.
    	hideLoading();
        Intent intent = ConfirmActivity.LAUNCHER.createIntent(this, ConfirmActivity.ConfirmType.CHANGE_EMAIL_REQUESTED_PAGE, uiState.getEmail());
        confirmLauncher.launch(intent);
        finish();
    }

	public final void showCurrentValues(ChangeEmailFormValues formValues) {
		// The label comes from formValues when present, else from a string resource. It is
		// upper-cased with Locale.ROOT so device-locale casing rules, such as Turkish dotted i,
		// don't change the text.
		String password = (formValues != null && formValues.getCurrentPasswordLabel() != null ? formValues.getCurrentPasswordLabel() : getString(R.string.current_password))
				.toUpperCase(Locale.ROOT);
		String email = (formValues != null && formValues.getNewEmailLabel() != null ? formValues.getNewEmailLabel() : getString(R.string.new_email))
				.toUpperCase(Locale.ROOT);
		getBinding().passwordInputLayout.setHint(password);
		getBinding().newEmailInputLayout.setHint(email);

		// A single listener serves both fields and captures this formValues. Each new
		// CurrentValuesState replaces both listeners, so hints always use the latest values.
		View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
			onFieldFocusChanged(formValues, this, v, hasFocus);
		};
		getBinding().passwordEditText.setOnFocusChangeListener(focusListener);
		getBinding().newEmailEditText.setOnFocusChangeListener(focusListener);
	}

	public final void showError(ChangeEmailViewState.ErrorState error) {
		// Every error state removes the loading overlay first, whichever branch follows.
		hideLoading();
		// Each error below sets one field's error or shows one dialog
		if (Intrinsics.areEqual(error, ChangeEmailViewState.ErrorState.NetworkError.INSTANCE)) {
			// The null tag is the dialog's default one, as with no tag
			// given.
			DialogHelper.DialogBuilder.showNoInternetDialog(getSupportFragmentManager(), null);
		} else if (Intrinsics.areEqual(error, ChangeEmailViewState.ErrorState.EmailFormatError.INSTANCE)) {
			getBinding().newEmailInputLayout.setError(getString(R.string.error_email_format));
		} else if (Intrinsics.areEqual(error, ChangeEmailViewState.ErrorState.EmailTooLongError.INSTANCE)) {
			getBinding().newEmailInputLayout.setError(getString(R.string.error_email_too_long));
		} else if (Intrinsics.areEqual(error, ChangeEmailViewState.ErrorState.EmailRequiredError.INSTANCE)) {
			getBinding().newEmailInputLayout.setError(getString(R.string.email_address_required));
		} else if (Intrinsics.areEqual(error, ChangeEmailViewState.ErrorState.CurrentPasswordError.INSTANCE)) {
			getBinding().passwordInputLayout.setError(getString(R.string.error_current_password));
		} else if (Intrinsics.areEqual(error, ChangeEmailViewState.ErrorState.PasswordRequiredError.INSTANCE)) {
			getBinding().passwordInputLayout.setError(getString(R.string.password_required));
		} else if (Intrinsics.areEqual(error, ChangeEmailViewState.ErrorState.SomethingWentWrongError.INSTANCE)) {
			// A local Kotlin Function0 that opens the help center when the dialog invokes it.
			// invoke returns Unit.INSTANCE to meet Kotlin's contract.
			final class HelpCenterClickAction extends Lambda implements Function0 {
				public HelpCenterClickAction() {
					super(0);
				}

				// Helpers
				public final void handle() {
					// ChangeEmailActivity.this is needed here because a bare this would refer to
					// the local class.
					startActivity(new Intent(ChangeEmailActivity.this, HelpCenterActivity.class));
				}
				// Override
				@Override
				public Object invoke() {
					handle();
					return Unit.INSTANCE;
				}
			}
			// The OK and neutral callbacks are the shared NoOpAction, so of the three only
			// HelpCenterClickAction acts.
			DialogHelper.DialogBuilder.showAlert(
					this,
					null,
					getString(R.string.something_went_wrong),
					getString(R.string.alert_ok),
					getString(R.string.alert_help_center),
					null, NoOpAction.INSTANCE, new HelpCenterClickAction(), NoOpAction.INSTANCE
			);
		} else if (Intrinsics.areEqual(error, ChangeEmailViewState.ErrorState.EmailAlreadyExistsError.INSTANCE)) {
			getBinding().newEmailInputLayout.setError(getString(R.string.error_email_already_exists));
		} else if (Intrinsics.areEqual(error, ChangeEmailViewState.ErrorState.WrongPasswordError.INSTANCE)) {
			// This gives the same message as CurrentPasswordError.
			getBinding().passwordInputLayout.setError(getString(R.string.error_current_password));
		} else if (Intrinsics.areEqual(error, ChangeEmailViewState.ErrorState.EmailServerFailureError.INSTANCE)) {
			// MessageError is checked with instanceof rather than equality because it carries its
			// own message text.
			getBinding().newEmailInputLayout.setError(getString(R.string.error_email_server_failure));
		} else if (error instanceof ChangeEmailViewState.ErrorState.MessageError) {
			// The null title, the null second and third buttons and the three no-op actions are
			// the dialog's defaults.
			DialogHelper.DialogBuilder.showAlert(
					this,
					null,
					((ChangeEmailViewState.ErrorState.MessageError) error).getMessage(),
					getString(R.string.alert_ok),
					null,
					null,
					() -> Unit.INSTANCE,
					() -> Unit.INSTANCE,
					() -> Unit.INSTANCE
			);
		}
	}

	// UI Helpers
	public final void showLoading() { LoadingOverlay.Companion.show(true, getBinding().loadingView, this, null, false); }

	/**
	 * Uses the same call as showLoading with false instead of true, so the two differ only in that
	 * flag.
	 */
	public final void hideLoading() { LoadingOverlay.Companion.show(false, getBinding().loadingView, this, null, false); }

	/**
	 * Kotlin Function1 singleton that the base class calls to create the view binding. The 1
	 * passed to Lambda is its arity.
	 */
	public static final class BindingInflater extends Lambda<ActivityChangeEmailBinding> implements Function1<LayoutInflater, ActivityChangeEmailBinding> {
		public static final BindingInflater INSTANCE = new BindingInflater();

		public BindingInflater() {
			super(1);
		}

		@Override
		public final ActivityChangeEmailBinding invoke(LayoutInflater inflater) {
			return ActivityChangeEmailBinding.inflate(inflater);
		}
	}
}

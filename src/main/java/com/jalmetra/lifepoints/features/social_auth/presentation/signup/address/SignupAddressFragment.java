/*
 * Drives the address step of social signup. The fragment renders address fields from view model
 * state, reads the user's input back into the field models, and sends Initialize, SubmitAddress
 * and ValidateAddress actions to an AddressViewModel kept in the hosting activity's store. Each
 * field's model is stored as a view tag: binding writes it, and reading pulls the edited text into
 * it before sending. Observed states rebind fields, show errors or dialogs, or hand loading,
 * redirects, messages, finishing and submission to the activity when it is a SignupActivityHost.
 * The binding must be inflated in onCreateView before any other view method runs.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavArgsLazy;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalmetra.lifepoints.R;
import com.jalmetra.lifepoints.custom.LPButton;
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource;
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity;

import com.jalmetra.lifepoints.databinding.SelectorFieldBinding;
import com.jalmetra.lifepoints.databinding.SignupAddressBinding;
import com.jalmetra.lifepoints.databinding.TextFieldBinding;

import dialog.DialogHelper;

import utils.LoadingOverlay;
import extensions.ViewVisibilityKt;

import form.FieldError;
import form.FieldType;
import form.FormField;

import rk.GenderRegistrationData;

import host.FormStepContract;
import host.SignupActivityHost;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import signup.AddressAction;
import signup.AddressUiState;
import signup.AddressViewModel;
import signup.AddressViewModelFactory;
import signup.BaseSignupFragment;
import signup.SignupAddressFragmentArgs;
import zk.SignUpViewModelFactory;

// region       Fragment Control

/**
 * A [BaseSignupFragment] that lets the user capture mailing address details.
 */
public final class SignupAddressFragment extends BaseSignupFragment implements FormStepContract, FormStepContract.FormStepCallback {

    /**
     * Injected factory; getFactory throws if it is still unset when the view model is first
     * created.
     */
    @javax.inject.Inject public SignUpViewModelFactory factory;

    /**
     * Navigation arguments are parsed lazily from the fragment's bundle; ArgumentsProvider throws
     * if that bundle is missing.
     */
    public final NavArgsLazy args = new NavArgsLazy(
            Reflection.getOrCreateKotlinClass(SignupAddressFragmentArgs.class),
            new ArgumentsProvider(this));

    /**
     * Created on the first getValue. Its store comes from the activity, so the view model outlives
     * this fragment's view, and its factory is only built at that moment.
     */
    public final Lazy addressViewModel;

    {
        // Builds the view model factory from the injected factory and the registration source argument
        final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory>
                implements Function0<ViewModelProvider.Factory> {

            ViewModelFactoryProvider() {
                super(0);
            }

            @Override
            public final ViewModelProvider.Factory invoke() {
                // Reading the source argument here requires the arguments bundle to be present at
                // the first view model access.
                final RegistrationSource source = getArgsOf(SignupAddressFragment.this).getSource();
                return new AddressViewModelFactory(SignupAddressFragment.this.getFactory(), source);
            }
        }

        // createViewModelLazy takes the class, a store producer, an extras producer and a factory
        // producer; with a null extras producer the activity's default extras are used.
        this.addressViewModel = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(AddressViewModel.class),
                new ViewModelStoreProvider(this),
                new CreationExtrasProvider(null, this),
                new ViewModelFactoryProvider());
    }

    /**
     * Set in onCreateView; the methods below throw UninitializedPropertyAccessException while it
     * is still null.
     */
    public SignupAddressBinding binding;

    /**
     * One listener instance is shared by every bound text field and delegates to
     * onFieldFocusChanged.
     */
    public final View.OnFocusChangeListener focusChangeListener =
            (view, hasFocus) -> onFieldFocusChanged(SignupAddressFragment.this, view, hasFocus);

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with the fragment's own layout inflater, not the passed one, and not attached
        // to the container.
        binding = SignupAddressBinding.inflate(getLayoutInflater());
        final LinearLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Observation starts first, then the view model is initialized for the host's country;
        // getCountryCode throws if the activity is not a SignupActivityHost.
        observeState();
        final String countryCode = getCountryCode();
        getAddressViewModel().getActions().send(new AddressAction.Initialize(countryCode));
    }

    @Override
    public void onNextClicked() {
        // Stale errors are cleared before the fields are read and sent again.
        clearAllErrors();
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        // Reading the fields also writes the trimmed text and selected labels into the models held
        // in the view tags.
        final List<FormField<?>> form = collectFormFields();
        final GenderRegistrationData genderData = getGenderData();
        // Without gender data from the host, only a warning is logged and no submission is sent.
        if (genderData == null) {
            Log.w("EmailVerification: ", "Gender Data Is Null");
            return;
        }
        final String regionCode = getRegionCode();
        final String countryCode = getCountryCode();
        getAddressViewModel().getActions().send(
                new AddressAction.SubmitAddress(form, genderData, regionCode, countryCode));
    }

    @Override
    public boolean onBackPressed() {
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        final List<FormField<?>> form = collectFormFields();
        // Sends the current fields for validation and returns false, leaving the back press itself
        // to the caller.
        getAddressViewModel().getActions().send(new AddressAction.ValidateAddress(form));
        return false;
    }

    public final void observeState() {
        // Every state first turns the host's loading indicator off, and only Loading turns it back
        // on, so any other state ends a loading phase.
        getAddressViewModel().getState().observe(getViewLifecycleOwner(), state -> {
            hideLoading();
            if (Intrinsics.areEqual(state, AddressUiState.Loading.INSTANCE)) {
                setLoading(true);
            } else if (state instanceof AddressUiState.ShowCityOptions) {
                final AddressUiState.ShowCityOptions cityOptions = (AddressUiState.ShowCityOptions) state;
                bindCitySelector(cityOptions.getField());
            } else if (state instanceof AddressUiState.FormState) {
                Intrinsics.checkNotNullExpressionValue(state, "it");
                applyFormState((AddressUiState.FormState) state);
            } else if (state instanceof AddressUiState.Dialog) {
                Intrinsics.checkNotNullExpressionValue(state, "it");
                handleDialogEvent((AddressUiState.Dialog) state);
            } else if (state instanceof AddressUiState.FieldErrors) {
                Intrinsics.checkNotNullExpressionValue(state, "it");
                showFieldErrors((AddressUiState.FieldErrors) state);
            } else if (state instanceof AddressUiState.Redirect) {
                Intrinsics.checkNotNullExpressionValue(state, "it");
                handleRedirect((AddressUiState.Redirect) state);
            } else if (state instanceof AddressUiState.ShowMessage) {
                Intrinsics.checkNotNullExpressionValue(state, "it");
                handleSuccessRedirect((AddressUiState.ShowMessage) state);
            } else if (Intrinsics.areEqual(state, AddressUiState.NavigateBack.INSTANCE)) {
                navigateBack();
            } else if (state instanceof AddressUiState.Submitted && getActivity() instanceof SignupActivityHost) {
                ((SignupActivityHost) getActivity()).submitAddress(((AddressUiState.Submitted) state).getData());
            }
        });
    }

    /**
     * Loading is shown by the host activity; when the fragment is detached or hosted elsewhere
     * this does nothing.
     */
    public final void setLoading(final boolean loading) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof SignupActivityHost) {
            ((SignupActivityHost) activity).setLoading(loading);
        }
    }

    public final void hideLoading() {
        setLoading(false);
    }

    /**
     * Back navigation ends the whole signup flow in the host rather than only leaving this step.
     */
    public final void navigateBack() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof SignupActivityHost) {
            ((SignupActivityHost) activity).finishSignup();
        }
    }

    /**
     * The binding is checked first, so a call before onCreateView fails with a clear exception;
     * then each of the five field types is cleared.
     */
    public final void clearAllErrors() {
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        clearFieldError(FieldType.ADDRESS_1);
        clearFieldError(FieldType.ADDRESS_2);
        clearFieldError(FieldType.STATE);
        clearFieldError(FieldType.CITY);
        clearFieldError(FieldType.POSTAL_CODE);
    }

    /**
     * Clears the error message from the given field type
     * @param fieldType - field type to clear the error message from, may be null
     */
    public final void clearFieldError(final FieldType fieldType) {
        final TextInputLayout layout;
        // A null type, as sent when an untagged field gains focus, clears nothing.
        if (fieldType == null) {
            layout = null;
        } else {
            switch (fieldType) {
                case ADDRESS_1:
                    layout = getBindingOrThrow().address1Field.layout;
                    break;
                case ADDRESS_2:
                    layout = getBindingOrThrow().address2Field.layout;
                    break;
                case CITY:
                    // City has two views, a text input and a selector. Both errors are cleared
                    // because this method does not check which one is visible.
                    getBindingOrThrow().cityInputField.layout.setError(null);
                    layout = getBindingOrThrow().citySelectorField.layout;
                    break;
                case STATE:
                    layout = getBindingOrThrow().stateField.layout;
                    break;
                case POSTAL_CODE:
                    layout = getBindingOrThrow().zipField.layout;
                    break;
                // Field types with no view on this screen are ignored.
                default:
                    layout = null;
            }
        }

        if (layout != null) {
            layout.setError(null);
        }
    }

    /**
     * Shared accessor that throws UninitializedPropertyAccessException before onCreateView.
     */
    private SignupAddressBinding getBindingOrThrow() {
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return binding;
    }

    public final SignUpViewModelFactory getFactory() {
        final SignUpViewModelFactory viewModelFactory = factory;
        if (viewModelFactory != null) {
            return viewModelFactory;
        }
        // This intrinsic always throws, so the return below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("factory");
        return null;
    }

    public final SignupAddressFragmentArgs getArgs() {
        return (SignupAddressFragmentArgs) args.getValue();
    }

    public final AddressViewModel getAddressViewModel() {
        return (AddressViewModel) addressViewModel.getValue();
    }

    /**
     * Static accessors let the helper classes and the factory provider reach the args and the view
     * model of a given fragment.
     */
    public static final SignupAddressFragmentArgs getArgsOf(final SignupAddressFragment fragment) {
        return fragment.getArgs();
    }

    public static final AddressViewModel getViewModelOf(final SignupAddressFragment fragment) {
        return fragment.getAddressViewModel();
    }

    /**
     * Collects all form fields from the view.
     * Populates the values to the model as well.
     *
     * @return List of form field
     */
    @NonNull
    public final List<FormField<?>> collectFormFields() {
        final SignupAddressBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        // Order is address 1, address 2, state, city, zip. Exactly one city view is read.
        final List<FormField<?>> fields = new ArrayList<>();
        fields.add(readTextField(binding.address1Field));
        fields.add(readTextField(binding.address2Field));
        fields.add(readSelectorField(binding.stateField));
        // The city text input is read when it is visible; otherwise the selector is read, even if
        // it is hidden.
        if (binding.cityInputField.getRoot().getVisibility() == View.VISIBLE) {
            fields.add(readTextField(binding.cityInputField));
        } else {
            fields.add(readSelectorField(binding.citySelectorField));
        }
        fields.add(readTextField(binding.zipField));
        // An entry is null for any view whose tag holds no model.
        return CollectionsKt.toList(fields);
    }

    /**
     * Set the latest data to the model.
     *
     * @return [FormField.ChoiceFieldModel], or null if the field has none
     */
    public final FormField.ChoiceFieldModel<?> readSelectorField(@NonNull final SelectorFieldBinding selectorField) {
        final FormField.ChoiceFieldModel<?> fieldModel;
        // The selector's model lives on the root tag. Its selected label becomes the displayed
        // text, so a default label shown when nothing was picked is copied into the model too.
        final Object tag = selectorField.getRoot().getTag();
        if (tag instanceof FormField.ChoiceFieldModel) {
            fieldModel = (FormField.ChoiceFieldModel<?>) tag;
        } else {
            fieldModel = null;
        }
        if (fieldModel != null) {
            fieldModel.setSelectedLabel(String.valueOf(selectorField.editText.getText()));
        }
        // The model is also stored on the edit text's tag; null is stored when the root had none.
        selectorField.editText.setTag(fieldModel);
        return fieldModel;
    }

    /**
     * Set the latest data to the model.
     *
     * @return [FormField.TextFieldInput], or null if the field has none
     */
    public final FormField.TextFieldInput readTextField(@NonNull final TextFieldBinding textField) {
        final FormField.TextFieldInput fieldModel;
        // Text models live on the edit text's tag, set there by bindTextField.
        final Object tag = textField.editText.getTag();
        if (tag instanceof FormField.TextFieldInput) {
            fieldModel = (FormField.TextFieldInput) tag;
        } else {
            fieldModel = null;
        }
        if (fieldModel != null) {
            // Values are trimmed, so " 12 Main St " is stored as "12 Main St", and input made only
            // of spaces becomes empty.
            fieldModel.setValue(StringsKt.trim(String.valueOf(textField.editText.getText())).toString());
        }
        textField.editText.setTag(fieldModel);
        return fieldModel;
    }

    /**
     * Rebinds every field from a full form state; fields whose model is not visible are hidden.
     */
    public final void applyFormState(final AddressUiState.FormState state) {
        final FormField.TextFieldInput address1 = state.getAddress1();
        final FormField.TextFieldInput address2 = state.getAddress2();
        final FormField.ChoiceFieldModel<String> stateField = state.getState();
        final FormField<?> cityField = state.getCity();
        final FormField.TextFieldInput zipField = state.getZip();

        final SignupAddressBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        bindTextField(address1, binding.address1Field);
        bindTextField(address2, binding.address2Field);
        bindSelectorField(stateField, binding.stateField);

        // City is shown as a selector when its model is a ChoiceFieldModel, and as a text
        // input otherwise.
        if (cityField instanceof FormField.ChoiceFieldModel) {
            bindSelectorField((FormField.ChoiceFieldModel<?>) cityField, binding.citySelectorField);
        } else {
            // cityField may be any FormField here; bindTextField fills in its text only for
            // TextFieldInput or EmailFormField models.
            bindTextField(cityField, binding.cityInputField);
        }

        bindTextField(zipField, binding.zipField);
    }

    public final void handleDialogEvent(final AddressUiState.Dialog state) {
        // Each dialog state is a singleton compared with equals, except CitySelector, which
        // carries a field.
        if (state.equals(AddressUiState.Dialog.NoConnection.INSTANCE)) {
            DialogHelper.DialogBuilder.showNoInternetDialog(getParentFragmentManager(), null);
        } else if (state.equals(AddressUiState.Dialog.ServerError.INSTANCE)) {
            DialogHelper.DialogBuilder.showServerError(getParentFragmentManager(), null);
        } else if (state.equals(AddressUiState.Dialog.Failure.INSTANCE)) {
            String title = getString(R.string.alert_login_failed_title);
            String message = getString(R.string.something_went_wrong);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.something_went_wrong)");
            // Failure shows a titled alert with OK and help center buttons.
            showAlert(title, message);
        } else if (state instanceof AddressUiState.Dialog.CitySelector) {
            bindCitySelector(((AddressUiState.Dialog.CitySelector) state).getField());
        } else if (state.equals(AddressUiState.Dialog.CountryUnavailable.INSTANCE)) {
            String message = getString(R.string.error_country_not_available);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.error_country_not_available)");
            // Bit 1 in the mask makes showAlertWithOptionalTitle drop the title, so this alert
            // shows only the message.
            showAlertWithOptionalTitle(this, null, message, 1, null);
        }
    }

    public final void showFieldErrors(final AddressUiState.FieldErrors state) {
        // Each error goes to the view that currently represents its field; for CITY that is the
        // visible text input, or else the selector.
        for (final FieldError error : state.getErrors()) {
            final TextInputLayout layout;
            switch (error.getFieldType()) {
                case ADDRESS_1:
                    layout = getBindingOrThrow().address1Field.layout;
                    break;
                case ADDRESS_2:
                    layout = getBindingOrThrow().address2Field.layout;
                    break;
                case CITY:
                    if (getBindingOrThrow().cityInputField.getRoot().getVisibility() == View.VISIBLE) {
                        layout = getBindingOrThrow().cityInputField.layout;
                    } else {
                        layout = getBindingOrThrow().citySelectorField.layout;
                    }
                    break;
                case STATE:
                    layout = getBindingOrThrow().stateField.layout;
                    break;
                case POSTAL_CODE:
                    layout = getBindingOrThrow().zipField.layout;
                    break;
                default:
                    layout = null;
            }
            // Error types with no view on this screen are skipped.
            if (layout == null) continue;
            final Number errorMsgId = error.getMessageRes();
            // A null message resource clears the error instead of showing text.
            layout.setError(errorMsgId != null ? getString(errorMsgId.intValue()) : null);
        }
    }

    public final void handleRedirect(AddressUiState.Redirect state) {
        // Opening the URL is left to the host activity; outside a SignupActivityHost nothing
        // happens.
        final FragmentActivity activity = getActivity();
        if (activity instanceof SignupActivityHost) {
            ((SignupActivityHost) activity).openUrl(state.getUrl());
        }
    }

    public final void handleSuccessRedirect(AddressUiState.ShowMessage state) {
        // ShowMessage is forwarded to the host, which displays its title and message.
        final FragmentActivity activity = getActivity();
        if (activity instanceof SignupActivityHost) {
            ((SignupActivityHost) activity).showMessage(state.getTitle(), state.getMessage());
        }
    }

    //endregion Fragment Control

    //region       Common Ui Helpers

    public final void bindTextField(final FormField<?> field, final TextFieldBinding textField) {
        // An invisible model hides the view and returns early, leaving the view's existing tag,
        // text and listener untouched.
        if (!field.isVisible()) {
            final ConstraintLayout root = textField.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "textFieldBinding.root");
            ViewVisibilityKt.hide(root);
            return;
        }
        textField.layout.setHint(field.getLabel());
        textField.layout.setEnabled(field.isEnabled());
        // The model is stored on the edit text so readTextField and the focus listener can find
        // it.
        textField.editText.setTag(field);
        textField.editText.setOnFocusChangeListener(focusChangeListener);
        final String text;
        if (field instanceof FormField.TextFieldInput) {
            text = ((FormField.TextFieldInput) field).getValue();
        } else if (field instanceof FormField.EmailFormField) {
            text = ((FormField.EmailFormField) field).getInput().getValue();
        } else {
            // Any other model type leaves the field empty.
            text = null;
        }
        textField.editText.setText(text);
        // Every bound text field, zip included, gets the postal-address text input type and a
        // single line.
        textField.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        textField.editText.setSingleLine(true);
        final ConstraintLayout root = textField.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "textFieldBinding.root");
        // The view is shown only after its hint, state, tag and text are set.
        ViewVisibilityKt.show(root);
    }

    /**
     * Updates only the city selector's model, enabled state and text. Unlike bindSelectorField it
     * does not check visibility, show the view or set the click handler; the handler set earlier
     * reads this new model from the root tag.
     */
    public final void bindCitySelector(final FormField.ChoiceFieldModel<?> field) {
        final SignupAddressBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        final SelectorFieldBinding selectorField = binding.citySelectorField;
        selectorField.getRoot().setTag(field);
        selectorField.layout.setEnabled(field.isEnabled());
        selectorField.spinnerButton.setEnabled(field.isEnabled());
        final CharSequence text;
        // When the selected label is empty, the default label is shown instead.
        if (field.getSelectedLabel().length() != 0) {
            text = field.getSelectedLabel();
        } else {
            text = field.getDefaultLabel();
        }
        selectorField.editText.setText(text);
    }

    public final void bindSelectorField(
            final FormField.ChoiceFieldModel<?> field,
            final SelectorFieldBinding selectorField) {
        if (!field.isVisible()) {
            final ConstraintLayout root = selectorField.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "selectorField.root");
            ViewVisibilityKt.hide(root);
            return;
        }
        selectorField.getRoot().setTag(field);
        final LPButton spinnerButton = selectorField.spinnerButton;
        Intrinsics.checkNotNullExpressionValue(spinnerButton, "selectorField.spinnerButton");
        // The click handler captures this field, but the picker reads the current options from the
        // root tag each time it opens.
        ViewVisibilityKt.setOnClick(spinnerButton, new SpinnerClickHandler(selectorField, this, field));
        final CharSequence text;
        if (field.getSelectedLabel().length() != 0) {
            text = field.getSelectedLabel();
        } else {
            text = field.getDefaultLabel();
        }
        selectorField.editText.setText(text);
        final ConstraintLayout root = selectorField.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "selectorField.root");
        ViewVisibilityKt.show(root);
        // The enabled state is applied to both the button and the layout.
        selectorField.spinnerButton.setEnabled(field.isEnabled());
        selectorField.layout.setEnabled(field.isEnabled());
    }

    public static final void onFieldFocusChanged(final SignupAddressFragment fragment,
                                                 final View view,
                                                 final boolean hasFocus) {
        // The fragment is passed in explicitly by the listener field, so it is null-checked here.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (hasFocus) {
            // Any focus gain calls LoadingOverlay.bringIntoView with the fragment, even for views
            // that are not edit texts.
            LoadingOverlay.Companion.bringIntoView(fragment);
        }
        final TextInputEditText editText = view instanceof TextInputEditText ? (TextInputEditText) view : null;
        if (editText == null) {
            return;
        }
        final Object tag = editText.getTag();
        final FormField<?> field = tag instanceof FormField ? (FormField<?>) tag : null;
        final String hintText;
        // The edit text's hint shows the model's hint only while focused and is blanked on focus
        // loss; untagged or other model types get an empty hint.
        if (hasFocus) {
            if (field instanceof FormField.TextFieldInput) {
                hintText = ((FormField.TextFieldInput) field).getHint();
            } else if (field instanceof FormField.EmailFormField) {
                hintText = ((FormField.EmailFormField) field).getInput().getHint();
            } else {
                hintText = "";
            }
        } else {
            hintText = "";
        }
        editText.setHint(hintText);
        if (hasFocus) {
            // Focusing a field clears its error; an untagged field passes null and nothing is
            // cleared.
            fragment.clearFieldError(field != null ? field.getFieldType() : null);
        }
    }

    public static void showAlertWithOptionalTitle(final SignupAddressFragment fragment,
                                                  String title,
                                                  final String message,
                                                  final int bitmask,
                                                  final Object marker) {
        // Bit 1 replaces the title with null and the marker is ignored; with bitmask 1 a passed
        // title "X" becomes null.
        if ((bitmask & 1) != 0) {
            title = null;
        }
        fragment.showAlert(title, message);
    }

    public final void showAlert(final String title, final String message) {
        // Builds an alert with OK and help center buttons from string resources.
        final DialogHelper.DialogBuilder dialogs = DialogHelper.DialogBuilder;
        final Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");

        // Opens the help center from the alert's help button
        final class HelpCenterAction extends Lambda implements Function0 {
            HelpCenterAction() {
                super(0);
            }

            public final void openHelpCenter() {
                SignupAddressFragment.this.startActivity(
                        new Intent(SignupAddressFragment.this.requireContext(), HelpCenterActivity.class));
            }

            @Override
            public Object invoke() {
                openHelpCenter();
                return Unit.INSTANCE;
            }
        }

        // HelpCenterAction, which starts HelpCenterActivity, is the only callback here that does
        // anything; the two singletons do nothing.
        dialogs.showAlert(
                context,
                title,
                message,
                getString(R.string.alert_ok),
                getString(R.string.alert_help_center),
                null,
                NoOpAction.INSTANCE,
                new HelpCenterAction(),
                NoOpCallback.INSTANCE);
    }

    //endregion      Common Ui Helpers

    public final String getCountryCode() {
        // The host activity supplies the country code; this throws IllegalStateException when the
        // fragment is detached or the activity is not a SignupActivityHost.
        final FragmentActivity activity = getActivity();
        final SignupActivityHost host;
        if (activity instanceof SignupActivityHost) {
            host = (SignupActivityHost) activity;
        } else {
            host = null;
        }
        if (host == null) {
            throw new IllegalStateException("Parent activity must implement get country code method");
        }
        return host.getCountryCode();
    }

    public final String getRegionCode() {
        // Same host lookup as getCountryCode, with the same exception and message.
        final FragmentActivity activity = getActivity();
        final SignupActivityHost host;
        if (activity instanceof SignupActivityHost) {
            host = (SignupActivityHost) activity;
        } else {
            host = null;
        }
        if (host == null) {
            throw new IllegalStateException("Parent activity must implement get country code method");
        }
        return host.getRegionCode();
    }

    public final GenderRegistrationData getGenderData() {
        // Throws like the other host lookups; the host itself may still return null, which
        // onNextClicked checks.
        final FragmentActivity activity = getActivity();
        final SignupActivityHost host;
        if (activity instanceof SignupActivityHost) {
            host = (SignupActivityHost) activity;
        } else {
            host = null;
        }
        if (host == null) {
            throw new IllegalStateException("Parent activity must implement get country code method");
        }
        return host.getGenderData();
    }

}

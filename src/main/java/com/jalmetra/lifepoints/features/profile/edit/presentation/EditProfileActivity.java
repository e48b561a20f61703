/*
 * Screen for editing the member's profile. onCreate inflates the binding, wires the back and save
 * buttons, observes the view model's state and asks it to load the profile. Every state passes
 * through handleState, which hides the loading overlay and then routes each case: Loaded goes to
 * populateForm, CityUpdated to updateCityField, errors to dialogs or per-field messages, and
 * Success to an alert that closes the screen. User input reaches the view model only through its
 * actions flow: Save sends one SaveProfile built from every field, and picking a state sends
 * CitySelected through ChoiceSelectedCallback.
 */
package com.jalmetra.lifepoints.features.profile.edit.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;

import com.jalmetra.lifepoints.R;
import com.jalmetra.lifepoints.custom.inputFields.LPSelectorField;
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity;

import com.jalmetra.lifepoints.databinding.ActivityEditProfileBinding;

import dialog.DialogHelper;

import editprofile.EditProfileAction;
import editprofile.EditProfileState;
import editprofile.EditProfileViewModel;
import editprofile.EditProfileViewModelFactory;
import editprofile.EditProfileViewModelFactoryImpl;

import kotlin.text.StringsKt;

import form.FormField;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import utils.LoadingOverlay;

import validation.ValidationError;

import extensions.ViewHelper;

/**
 * The injected factory field is filled by the superclass once the context becomes available, which
 * has to happen before the lazy view model is first read.
 */
public final class EditProfileActivity extends Hilt_EditProfileActivity {

    /**
     * Null until onCreate inflates it. Every access below checks it and throws
     * UninitializedPropertyAccessException naming binding while it is still null; the null
     * assignment after each throw is never reached.
     */
    public ActivityEditProfileBinding binding;
    /**
     * Built on the first getValue rather than at construction. The store comes from this activity,
     * the factory wraps the injected factory, and the extras are the activity defaults. Reading it
     * before injection makes getFactory throw.
     */
    public final Lazy<EditProfileViewModel> viewModel = new ViewModelLazy<>(
            Reflection.getOrCreateKotlinClass(EditProfileViewModel.class),
            new ViewModelStoreProvider(this),
            new Function0<ViewModelProvider.Factory>() {
                @Override
                public ViewModelProvider.Factory invoke() {
                    return new EditProfileViewModelFactoryImpl(getFactory());
                }
            },
            new CreationExtrasProvider(null, this)
    );
    public final EditProfileViewModel getViewModel() { return viewModel.getValue(); }

    @javax.inject.Inject
    public EditProfileViewModelFactory factory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding has to exist before setupListeners and observeViewModel run, since both read
        // it directly or through handleState.
        binding = ActivityEditProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupListeners();
        observeViewModel();

        // The load request is emitted only after the observer is registered, so the states it
        // produces reach handleState. tryEmit does not suspend, and its boolean result is not
        // read.
        getViewModel().getActions().tryEmit(EditProfileAction.LoadProfile.INSTANCE);
    }

    public final void observeViewModel() {
        EditProfileActivity activity = this;
        // With the activity as lifecycle owner, LiveData delivers states only while the screen is
        // at least started and removes the observer when it is destroyed.
        getViewModel().getState().observe(this, state -> handleState(activity, state));
    }

    /**
     * Static so the observer lambda can call it with the activity passed explicitly; it checks
     * that argument is non-null first.
     */
    public static final void handleState(EditProfileActivity activity, EditProfileState state) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The overlay is hidden for every state and shown again only for Loading. Any other state,
        // including one matched by none of the checks below, therefore leaves it hidden.
        activity.hideLoading();

        if (Intrinsics.areEqual(state, EditProfileState.Loading.INSTANCE)) {
            ActivityEditProfileBinding binding1 = activity.binding;
            if (binding1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding1 = null;
            }
            LoadingOverlay.Companion.show(
                    true,
                    binding1.loadingContainer,
                    activity,
                    null,
                    false
            );
            return;
        }
        if (state instanceof EditProfileState.Loaded) {
            Intrinsics.checkNotNullExpressionValue(state, "it");
            activity.populateForm((EditProfileState.Loaded) state);
            return;
        }
        if (state instanceof EditProfileState.Error) {
            Intrinsics.checkNotNullExpressionValue(state, "it");
            activity.handleEffect((EditProfileState.Error) state);
            return;
        }
        if (state instanceof EditProfileState.CityUpdated) {
            Intrinsics.checkNotNullExpressionValue(state, "it");
            activity.updateCityField((EditProfileState.CityUpdated) state);
            return;
        }
        // Success is compared by equality with its singleton. A state that matches nothing here
        // has no effect beyond hiding the overlay.
        if (Intrinsics.areEqual(state, EditProfileState.Success.INSTANCE)) {
            activity.showSuccessAlert();
        }
    }

    /**
     * Pushes each field model from a Loaded state into its widget. Gender uses the selector only
     * when its model is a ChoiceFieldModel and is left untouched otherwise.
     */
    public final void populateForm(EditProfileState.Loaded state) {
        ActivityEditProfileBinding binding1 = this.binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding1 = null;
        }
        binding1.lastNameField.setField(state.getLastNameField());

        if (state.getGenderField() instanceof FormField.ChoiceFieldModel) {
            ActivityEditProfileBinding binding2 = binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding2 = null;
            }
            LPSelectorField genderField = binding2.genderField;
            Intrinsics.checkNotNullExpressionValue(genderField, "binding.genderField");
            LPSelectorField.setSingleSelectFieldDefault(
                    genderField,
                    (FormField.ChoiceFieldModel) state.getGenderField(),
                    null,
                    2,
                    null
            );
        }

        ActivityEditProfileBinding binding3 = binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding3 = null;
        }
        binding3.address1Field.setField(state.getAddress1Field());

        ActivityEditProfileBinding binding4 = binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding4 = null;
        }
        binding4.address2Field.setField(state.getAddress2Field());

        ActivityEditProfileBinding binding5 = binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding5 = null;
        }
        // The state selector always gets a new ChoiceSelectedCallback bound to this Loaded state.
        // Picking a state then uses this state's city field type to decide whether CitySelected is
        // sent.
        binding5.stateField.setSingleSelectField(
                state.getStateField(),
                new ChoiceSelectedCallback(state, this)
        );

        // City has two widgets: a choice model goes to the selector, and any other model goes to
        // the free-text cityField.
        if (state.getCityField() instanceof FormField.ChoiceFieldModel) {
            ActivityEditProfileBinding binding7 = binding;
            if (binding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding7 = null;
            }
            LPSelectorField citySelectorField = binding7.citySelectorField;
            Intrinsics.checkNotNullExpressionValue(citySelectorField, "binding.citySelectorField");
            LPSelectorField.setSingleSelectFieldDefault(
                    citySelectorField,
                    (FormField.ChoiceFieldModel) state.getCityField(),
                    null,
                    2,
                    null
            );
        } else {
            ActivityEditProfileBinding binding6 = binding;
            if (binding6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding6 = null;
            }
            binding6.cityField.setField(state.getCityField());
        }

        ActivityEditProfileBinding binding8 = binding;
        if (binding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding8 = null;
        }
        binding8.postalCodeField.setField(state.getPostalCodeField());
    }

    /**
     * Replaces the city selector's choices with the cities from a CityUpdated state and preselects
     * the first city's value, keeping the rest of the existing model. For cities A then B, A's
     * value becomes the selection. An empty list makes first throw NoSuchElementException.
     */
    public final void updateCityField(EditProfileState.CityUpdated state) {
        ActivityEditProfileBinding binding1 = binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding1 = null;
        }
        FormField.ChoiceFieldModel field = binding1.citySelectorField.getField();
        FormField.ChoiceFieldModel updated = null;
        if (field != null) {
            updated = FormField.ChoiceFieldModel.copyWithDefaults(
                    field,
                    null,
                    null,
                    false,
                    false,
                    CollectionsKt.first(state.getCities()).getValue(),
                    null,
                    null,
                    state.getCities(),
                    111,
                    null
            );
        }
        // A selector that was never given a model yields no copy, so a CityUpdated arriving before
        // a choice-type city field was populated changes nothing.
        if (updated != null) {
            ActivityEditProfileBinding binding2 = binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding2= null;
            }
            LPSelectorField citySelectorField = binding2.citySelectorField;
            Intrinsics.checkNotNullExpressionValue(citySelectorField, "binding.citySelectorField");
            LPSelectorField.setSingleSelectFieldDefault(
                    citySelectorField,
                    updated,
                    null,
                    2,
                    null
            );
        }
    }

    /**
     * Must run after the binding is set. The click handlers delegate to static methods that take
     * the activity explicitly.
     */
    public final void setupListeners() {
        ActivityEditProfileBinding binding1 = binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding1 = null;
        }
        binding1.backButton.setOnClickListener(view -> onBackClicked(this, view));

        ActivityEditProfileBinding binding2 = binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding2 = null;
        }
        binding2.saveButton.setOnClickListener(view -> onSaveClick(this, view));
    }

    /**
     * Reads the current widget values into one SaveProfile action without validating them. Field
     * errors are shown only when an Error.Validation state later arrives.
     */
    public final EditProfileAction.SaveProfile collectFormInput() {
        ActivityEditProfileBinding binding1 = binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding1 = null;
        }
        String lastName = binding1.lastNameField.getText();

        ActivityEditProfileBinding binding2 = binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding2 = null;
        }
        FormField.ChoiceFieldModel.Choice genderChoice =
                binding2.genderField.getSelectedChoice();

        final String genderChoiceId = genderChoice != null ? genderChoice.getId() : null;
        // No selected gender, or a choice with a null id, is sent as an empty string rather than
        // null.
        String genderId = genderChoiceId != null ? genderChoiceId : "";

        ActivityEditProfileBinding binding4 = binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding4 = null;
        }
        String address1 = binding4.address1Field.getText();

        ActivityEditProfileBinding binding5 = binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding5 = null;
        }
        String address2 = binding5.address2Field.getText();

        ActivityEditProfileBinding binding6 = binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding6 = null;
        }
        String stateName = binding6.stateField.getText();

        ActivityEditProfileBinding binding9 = binding;
        if (binding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding9 = null;
        }
        // Both the free-text city and the selector's choice id are read whichever widget is in
        // use, so each is sent with whatever it currently holds.
        String city = binding9.cityField.getText();

        ActivityEditProfileBinding binding10 = binding;
        if (binding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding10 = null;
        }
        FormField.ChoiceFieldModel.Choice cityChoice = binding10.citySelectorField.getSelectedChoice();

        final String cityChoiceId = cityChoice != null ? cityChoice.getId() : null;
        // Ids are parsed leniently. An id of "42" gives 42, while a non-numeric id such as "abc"
        // or no selected choice gives null instead of throwing.
        Integer cityId = cityChoiceId !=null ? StringsKt.toIntOrNull(cityChoiceId):null;

        ActivityEditProfileBinding binding11 = binding;
        if (binding11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding11 = null;
        }
        String postalCode = binding11.postalCodeField.getText();
        ActivityEditProfileBinding binding12 = binding;
        if (binding12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding12 = null;
        }
        FormField.ChoiceFieldModel.Choice stateChoice = binding12.stateField.getSelectedChoice();

        final String stateChoiceId = stateChoice != null ? stateChoice.getId() : null;
        Integer stateId = stateChoiceId !=null ? StringsKt.toIntOrNull(stateChoiceId):null;

        ActivityEditProfileBinding binding1_ = binding;
        if (binding1_ == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding1_ = null;
        }
        FormField.ChoiceFieldModel stateField = binding1_.stateField.getField();
        // The state options sent along are the choices of the selector's current model.
        List stateOptions = stateField != null ? stateField.getChoices() : null;
        // Without a state model, CollectionsKt.emptyList() is sent as the options instead of null.
        if (stateOptions == null) stateOptions = CollectionsKt.emptyList();
        return new EditProfileAction.SaveProfile(
                lastName,
                genderId,
                address1,
                address2,
                city,
                cityId, // city_id
                postalCode,
                stateName,
                stateId, // stateId
                stateOptions
        );
    }

    /**
     * Network and Server errors show shared dialogs, Unknown shows a generic alert, and Validation
     * marks individual fields. Any other Error value falls through and shows nothing.
     */
    public final void handleEffect(EditProfileState.Error state) {
        if (Intrinsics.areEqual(state, EditProfileState.Error.Network.INSTANCE)) {
            DialogHelper.DialogBuilder.showNoInternetDialog(
                    getSupportFragmentManager(),
                    null
            );
            return;
        }

        if (Intrinsics.areEqual(state, EditProfileState.Error.Server.INSTANCE)) {
            DialogHelper.DialogBuilder.showServerError(
                    getSupportFragmentManager(),
                    null
            );
            return;
        }

        if (Intrinsics.areEqual(state, EditProfileState.Error.Unknown.INSTANCE)) {
            String title = getString(R.string.alert_login_failed_title);
            String message = getString(R.string.something_went_wrong);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.something_went_wrong)");
            // Mask 12 turns on the help-center button and replaces the null OK action with a
            // no-op, overriding the false and null arguments passed here.
            showAlertWithDefaults(
                    this,
                    title,
                    message,
                    false,
                    null,
                    12,
                    null
            );
            return;
        }

        if (state instanceof EditProfileState.Error.Validation) {
            showValidationErrors(((EditProfileState.Error.Validation) state).getErrors());
        }
    }

    /**
     * Maps each error to a message on its field and skips errors it does not recognise. Messages
     * are only set here, never cleared. When two errors target one field, such as Invalid and
     * Required on last name, setError runs for each in list order.
     */
    public final void showValidationErrors(List<? extends ValidationError> errors) {
        Iterator<? extends ValidationError> it = errors.iterator();
        while (it.hasNext()) {
            ValidationError error = it.next();
            if (Intrinsics.areEqual(error, ValidationError.LastNameError.Invalid.INSTANCE)) {
                ActivityEditProfileBinding binding1 = binding;
                if (binding1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding1 = null;
                }
                binding1.lastNameField.setError(Integer.valueOf(R.string.last_name_invalid));
            } else if (Intrinsics.areEqual(error, ValidationError.LastNameError.Required.INSTANCE)) {
                ActivityEditProfileBinding binding2 = binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding2 = null;
                }
                binding2.lastNameField.setError(Integer.valueOf(R.string.last_name_required));
            } else if (Intrinsics.areEqual(error, ValidationError.GenderError.Required.INSTANCE)) {
                ActivityEditProfileBinding binding4 = binding;
                if (binding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding4 = null;
                }
                binding4.genderField.setError(Integer.valueOf(R.string.gender_required));
            } else if (Intrinsics.areEqual(error, ValidationError.Address1Error.TooLong.INSTANCE)) {
                ActivityEditProfileBinding binding5 = binding;
                if (binding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding5 = null;
                }
                binding5.address1Field.setError(Integer.valueOf(R.string.error_address_1_field_long_and_matching_text));
            } else if (Intrinsics.areEqual(error, ValidationError.Address1Error.Required.INSTANCE)) {
                ActivityEditProfileBinding binding6 = binding;
                if (binding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding6 = null;
                }
                binding6.address1Field.setError(Integer.valueOf(R.string.error_address_1_field_required));
            } else if (Intrinsics.areEqual(error, ValidationError.Address2Error.TooLong.INSTANCE)) {
                ActivityEditProfileBinding binding7 = binding;
                if (binding7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding7 = null;
                }
                binding7.address2Field.setError(Integer.valueOf(R.string.error_address_1_field_long_and_matching_text));
            } else if (Intrinsics.areEqual(error, ValidationError.StateError.Invalid.INSTANCE) ||
                    Intrinsics.areEqual(error, ValidationError.StateError.Required.INSTANCE)) {
                ActivityEditProfileBinding binding11 = binding;
                if (binding11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding11 = null;
                }
                binding11.stateField.setError(Integer.valueOf(R.string.error_state_field_selection_required));
            } else if (Intrinsics.areEqual(error, ValidationError.CityError.InvalidCharacters.INSTANCE)) {
                ActivityEditProfileBinding binding8 = binding;
                if (binding8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding8 = null;
                }
                binding8.cityField.setError(Integer.valueOf(R.string.error_city_field_invalid_chars));
            } else if (Intrinsics.areEqual(error, ValidationError.CityError.InvalidFormat.INSTANCE)) {
                // InvalidFormat shows the same message as InvalidCharacters.
                ActivityEditProfileBinding binding8 = binding;
                if (binding8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding8 = null;
                }
                binding8.cityField.setError(Integer.valueOf(R.string.error_city_field_invalid_chars));
            } else if (Intrinsics.areEqual(error, ValidationError.PostalCodeError.Invalid.INSTANCE)) {
                ActivityEditProfileBinding binding9 = binding;
                if (binding9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding9 = null;
                }
                binding9.postalCodeField.setError(Integer.valueOf(R.string.error_postal_code));
            } else if (Intrinsics.areEqual(error, ValidationError.PostalCodeError.Required.INSTANCE)) {
                ActivityEditProfileBinding binding10 = binding;
                if (binding10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding10 = null;
                }
                binding10.postalCodeField.setError(Integer.valueOf(R.string.postal_code_required));
            }
        }
    }

    public final void showSuccessAlert() {
        String title = getString(R.string.success);
        String message = getString(R.string.edit_profile_success_alert_message);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.edit_…le_success_alert_message)");
        // The OK action finishes the activity, so confirming success closes the screen. The false
        // flag means no help-center button is offered.
        showAlert(title, message, false, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                finish();
                return Unit.INSTANCE;
            }
        });
    }
    /**
     * Runs at the start of every handleState, including when the overlay is already hidden.
     */
    public final void hideLoading() {
        ActivityEditProfileBinding binding1 = binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding1 = null;
        }
        LoadingOverlay.Companion.show(
                false,
                binding1.loadingContainer,
                this,
                null,
                false
        );
    }

    public final void showAlert(
            String title,
            String message,
            boolean showHelpCenter,
            Function0<Unit> onOk
    ) {
        String helpText = null;
        // When showHelpCenter is false, the help text stays null.
        if (showHelpCenter) {
            helpText = getString(R.string.alert_help_center);
        }

        DialogHelper.DialogBuilder.showAlert(
                this,
                title,
                message,
                getString(R.string.alert_ok),
                helpText,
                null,
                onOk,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        startActivity(new Intent(EditProfileActivity.this, HelpCenterActivity.class));
                        return Unit.INSTANCE;
                    }
                },
                EmptyDismissAction.INSTANCE
        );
    }

    // Applies the default title, help-center flag and OK action for the bits set in mask.
    public static void showAlertWithDefaults(
            EditProfileActivity editProfileActivity,
            String title,
            String message,
            boolean showHelpCenter,
            Function0 onOk,
            int mask,
            Object marker) {

        // Each bit is tested on its own: bit 1 drops the title to null, bit 4 forces the
        // help-center flag true, and bit 8 swaps onOk for EmptyClickAction. Bit 2 and marker are
        // never read. With 12, 12&1 is 0 so the title stays, 12&4 is 4 and 12&8 is 8.
        editProfileActivity.showAlert(
                (mask & 1) != 0 ? null : title,
                message,
                (mask & 4) != 0 ? true : showHelpCenter,
                (mask & 8) != 0 ? EmptyClickAction.INSTANCE : onOk
        );
    }

    /**
     * Throws UninitializedPropertyAccessException naming factory until injection has set it; the
     * return null after it is unreachable.
     */
    public final EditProfileViewModelFactory getFactory() {
        EditProfileViewModelFactory editProfileActivityViewModelFactory = factory;
        if (editProfileActivityViewModelFactory != null) {
            return editProfileActivityViewModelFactory;
        }
        Intrinsics.throwUninitializedPropertyAccessException("factory");
        return null;
    }

    /**
     * Static accessor that lets ChoiceSelectedCallback reach the lazy view model. It creates the
     * view model if nothing has read it yet.
     */
    public static final EditProfileViewModel accessViewModel(EditProfileActivity activity) {
        return activity.getViewModel();
    }

    /**
     * The clicked view is ignored; going back is handed to the activity's standard back handling.
     */
    public static final void onBackClicked(EditProfileActivity editProfileActivity, View view) {
        Intrinsics.checkNotNullParameter(editProfileActivity, "this$0");
        editProfileActivity.onBackPressed();
    }

    /**
     * Hides the keyboard before reading the fields, then emits the collected SaveProfile; the
     * clicked view is ignored.
     */
    public static final void onSaveClick(EditProfileActivity editProfileActivity, View view) {
        Intrinsics.checkNotNullParameter(editProfileActivity, "this$0");
        ActivityEditProfileBinding binding = editProfileActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        LinearLayout linearLayout = binding.layoutFormParent;
        Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.layoutFormParent");
        ViewHelper.hideKeyboard(linearLayout);
        EditProfileAction.SaveProfile action = editProfileActivity.collectFormInput();
        editProfileActivity.getViewModel().getActions().tryEmit(action);
    }
}

/*
 * Callback for a single-select choice: when a choice is picked, it checks whether the captured
 * Loaded state's city field is a ChoiceFieldModel. If it is, it sends a CitySelected action with
 * the picked choice's value to the view model. The Loaded state is fixed at construction, so the
 * check always uses the state the form was populated from.
 */
package com.jalmetra.lifepoints.features.profile.edit.presentation;

import editprofile.EditProfileAction;
import editprofile.EditProfileState;

import form.FormField;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ChoiceSelectedCallback extends Lambda<Unit> implements Function1<FormField.ChoiceFieldModel.Choice, Unit> {
    public final EditProfileActivity activity;
    public final EditProfileState.Loaded loaded;

    public ChoiceSelectedCallback(EditProfileState.Loaded loaded, EditProfileActivity editProfileActivity) {
        super(1);
        this.loaded = loaded;
        this.activity = editProfileActivity;
    }


    public final void onChoiceSelected(FormField.ChoiceFieldModel.Choice choice) {
        if (this.loaded.getCityField() instanceof FormField.ChoiceFieldModel) {
            // A null choice still emits, carrying a null value instead of skipping the action; the
            // view model is reached through the activity's static accessor.
            EditProfileAction.CitySelected action = new EditProfileAction.CitySelected(choice != null ? choice.getValue() : null);
            EditProfileActivity.accessViewModel(this.activity).getActions().tryEmit(action);
        }
    }
    @Override
    public Unit invoke(FormField.ChoiceFieldModel.Choice choice) {
        onChoiceSelected(choice);
        return Unit.INSTANCE;
    }
}

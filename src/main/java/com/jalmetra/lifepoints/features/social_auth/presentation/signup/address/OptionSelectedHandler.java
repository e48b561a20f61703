/*
 * Handles a choice from the option picker sheet for one selector field. It receives the picked
 * text and its index, writes the matching option's label into the ChoiceFieldModel held as the
 * selector root's tag, and shows the text in the field. For the state selector it also sends a
 * StateSelected action to the fragment's view model. A null index resets the displayed text to the
 * field's default label, and either way the field's error is cleared.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup.address;

import com.jalmetra.lifepoints.databinding.SelectorFieldBinding;

import form.FieldType;
import form.FormField;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import signup.AddressAction;

/**
 * Applies an option picked in the picker sheet to its selector field.
 */
public final class OptionSelectedHandler extends Lambda implements Function2 {
    public final FormField.ChoiceFieldModel<?> field;

    public final SignupAddressFragment fragment;

    public final SelectorFieldBinding selectorField;

    public OptionSelectedHandler(final SelectorFieldBinding selectorField,
                                 final SignupAddressFragment fragment,
                                 final FormField.ChoiceFieldModel<?> field) {
        super(2);
        this.selectorField = selectorField;
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public final Object invoke(final Object optionText, final Object index) {
        onOptionSelected((String) optionText, (Integer) index);
        return Unit.INSTANCE;
    }

    /**
     * The model is re-read from the root tag at selection time rather than taken from the captured
     * field, so a later rebind such as bindCitySelector is followed.
     */
    public final void onOptionSelected(String optionText, final Integer index) {
        if (index != null) {
            final FormField.ChoiceFieldModel<?> model;
            final Object tag = selectorField.getRoot().getTag();
            if (tag instanceof FormField.ChoiceFieldModel) {
                model = (FormField.ChoiceFieldModel<?>) tag;
            } else {
                model = null;
            }
            final FormField.ChoiceFieldModel.Option option;
            final List<FormField.ChoiceFieldModel.Option> options;
            if (model == null || (options = model.getOptions()) == null) {
                option = null;
            } else {
                // getOrNull yields null for an out-of-range index, for example index 5 with three
                // options, so the label becomes empty instead of throwing.
                option = CollectionsKt.getOrNull(options, index);
            }
            if (model != null) {
                String label;
                if (option == null || (label = option.getText()) == null) {
                    label = "";
                }
                model.setSelectedLabel(label);
            }
            // Writing the tag back stores null when the tag did not hold a ChoiceFieldModel.
            selectorField.getRoot().setTag(model);
            final FieldType fieldType;
            if (model != null) {
                fieldType = model.getFieldType();
            } else {
                fieldType = null;
            }
            // Only the state selector notifies the view model; a pick in any other selector only
            // updates the view and its model.
            if (fieldType == FieldType.STATE) {
                SignupAddressFragment.getViewModelOf(fragment).getActions().send(new AddressAction.StateSelected(optionText));
            }
        } else {
            // With no index, the displayed text falls back to the captured field's default label,
            // and optionText is ignored.
            optionText = field.getDefaultLabel();
        }
        selectorField.editText.setText(optionText);
        // Clearing the layout error removes any message left from an earlier validation or submit.
        selectorField.layout.setError(null);
    }
}

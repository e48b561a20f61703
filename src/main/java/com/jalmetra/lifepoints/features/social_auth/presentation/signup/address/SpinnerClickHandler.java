/*
 * Opens a cancelable option picker sheet when a selector field's button is clicked. The labels
 * come from the ChoiceFieldModel held as the selector root's tag, read at click time. The choice
 * goes to an OptionSelectedHandler for the same selector, fragment and field, and the sheet is
 * shown on the fragment's parent fragment manager.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup.address;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.jalmetra.lifepoints.databinding.SelectorFieldBinding;

import form.FormField;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import picker.OptionPickerSheet;

/**
 * Opens the option picker sheet for a selector field.
 */
public final class SpinnerClickHandler extends Lambda implements Function1 {
    public final FormField.ChoiceFieldModel<?> field;

    public final SignupAddressFragment fragment;

    public final SelectorFieldBinding selectorField;

    public SpinnerClickHandler(final SelectorFieldBinding selectorField,
                               final SignupAddressFragment fragment,
                               final FormField.ChoiceFieldModel<?> field) {
        super(1);
        this.selectorField = selectorField;
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public final Object invoke(final Object view) {
        // onSpinnerClick rejects a null clicked view with Kotlin's parameter check.
        onSpinnerClick((View) view);
        return Unit.INSTANCE;
    }

    public final void onSpinnerClick(View view) {
        Intrinsics.checkNotNullParameter(view, "it");
        final Object tag = selectorField.getRoot().getTag();
        final FormField.ChoiceFieldModel<?> model;
        if (tag instanceof FormField.ChoiceFieldModel) {
            model = (FormField.ChoiceFieldModel<?>) tag;
        } else {
            model = null;
        }
        final OptionPickerSheet sheet = new OptionPickerSheet();
        sheet.setCancelable(true);
        final List<FormField.ChoiceFieldModel.Option> options;
        final List<String> labels;
        // A missing model or option list shows an empty sheet instead of failing.
        if (model != null && (options = model.getOptions()) != null) {
            // Labels keep the options' order, so the index the sheet reports matches the model's
            // options list used by OptionSelectedHandler.
            labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
            for (FormField.ChoiceFieldModel.Option option : options) {
                labels.add(option.getText());
            }
        } else {
            labels = CollectionsKt.emptyList();
        }
        sheet.setOptions(labels);
        // A new handler is created on each click; it re-reads the tag when an option is picked, so
        // it follows any rebind made while the sheet is open.
        sheet.setOnOptionSelected(new OptionSelectedHandler(selectorField, fragment, field));
        final FragmentManager manager = fragment.getParentFragmentManager();
        Intrinsics.checkNotNullExpressionValue(manager, "it1");
        // Shown on the parent manager without a tag.
        sheet.show(manager, null);
    }
}

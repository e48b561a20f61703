/*
 * Pairs a checkbox with a text field that is shown only while the box is checked, and forwards
 * both events to optional Kotlin function listeners. Each constructor inflates the same binding
 * into this layout and wires the same two listeners. Checking reveals the edit layout; unchecking
 * hides it, clears the text and hides the keyboard before the checked listener runs. Text changes
 * reach textChangedListener as a String after each edit, while getText and isChecked read the
 * child views directly rather than any cached state.
 */
package com.jalmetra.lifepoints.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import utils.LoadingOverlay;
import extensions.ViewVisibilityKt;

import kotlin.Unit;

import com.jalmetra.lifepoints.databinding.TextInputCheckboxBinding;

import kotlin.jvm.functions.Function1;

public final class TextInputCheckboxView extends LinearLayout {

    /**
     * Called with the new checked state after the edit layout has been shown or hidden; while
     * null, nothing is notified.
     */
    public Function1<? super Boolean, Unit> onCheckedChangedListener;

    /**
     * Receives the whole current text after every change, not the changed range; null disables the
     * callback.
     */
    public Function1<? super String, Unit> textChangedListener;

    /**
     * Inflated into this layout with attachToParent true; all state lives in its checkBox and
     * editText children.
     */
    public final TextInputCheckboxBinding binding;

    /**
     * The three constructors repeat identical wiring, so any change to the listener logic has to
     * be made in each of them.
     */
    public TextInputCheckboxView(Context context) {
        super(context);
        binding = TextInputCheckboxBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                ViewVisibilityKt.visible(binding.editLayout);
            } else {
                ViewVisibilityKt.gone(binding.editLayout);
                // Clearing the text fires afterTextChanged, so textChangedListener sees an empty
                // string before onCheckedChangedListener is told false.
                binding.editText.setText("");
                LoadingOverlay.Companion.hideKeyboard(this);
            }
            // Read into a local once so the null check and the call use the same value.
            Function1<? super Boolean, Unit> listener = onCheckedChangedListener;
            if (listener != null) {
                listener.invoke(isChecked);
            }
        });
        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Function1<? super String, Unit> listener = textChangedListener;
                if (listener != null) {
                    // Converts the Editable to a String snapshot for the listener.
                    listener.invoke(String.valueOf(s));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    public TextInputCheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = TextInputCheckboxBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                ViewVisibilityKt.visible(binding.editLayout);
            } else {
                ViewVisibilityKt.gone(binding.editLayout);
                binding.editText.setText("");
                LoadingOverlay.Companion.hideKeyboard(this);
            }
            Function1<? super Boolean, Unit> listener = onCheckedChangedListener;
            if (listener != null) {
                listener.invoke(isChecked);
            }
        });
        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Function1<? super String, Unit> listener = textChangedListener;
                if (listener != null) {
                    listener.invoke(String.valueOf(s));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    public TextInputCheckboxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = TextInputCheckboxBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                ViewVisibilityKt.visible(binding.editLayout);
            } else {
                ViewVisibilityKt.gone(binding.editLayout);
                binding.editText.setText("");
                LoadingOverlay.Companion.hideKeyboard(this);
            }
            Function1<? super Boolean, Unit> listener = onCheckedChangedListener;
            if (listener != null) {
                listener.invoke(isChecked);
            }
        });
        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Function1<? super String, Unit> listener = textChangedListener;
                if (listener != null) {
                    listener.invoke(String.valueOf(s));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Reads the checkbox directly, so it always matches the box's current state.
     */
    public final boolean isChecked() {
        return binding.checkBox.isChecked();
    }

    /**
     * Replaces any earlier text listener; only one is held at a time.
     */
    public final void setOnTextChanged(Function1<? super String, Unit> changed) {
        this.textChangedListener = changed;
    }

    public final String getText() {
        // After the box is unchecked this returns an empty string, since unchecking clears the
        // field.
        return String.valueOf(binding.editText.getText());
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public final void setCheckboxTitle(int stringResId) {
        binding.checkBox.setText(stringResId);
    }

    /**
     * Like setOnTextChanged, it replaces the previous listener; passing null stops notifications.
     */
    public final void setOnCheckedChanged(Function1<? super Boolean, Unit> listener) {
        onCheckedChangedListener = listener;
    }

    public final void setTextInputHint(int stringResId) {
        binding.editText.setHint(stringResId);
    }
}

/*
 * Wraps the generated binding's inflate call as a Kotlin Function1, so generic code that only
 * holds a Function1 can still produce the typed binding.
 */
package com.jalmetra.lifepoints.ui.activity;

import android.view.LayoutInflater;

import com.jalmetra.lifepoints.databinding.ActivityRegistrationVerificationBinding;

import kotlin.jvm.functions.Function1;


/**
 * Inflates [ActivityRegistrationVerificationBinding]; passed to the superclass constructor of
 * [RegistrationVerificationActivity].
 */
public final class ActivityBindingInflater implements Function1 {
    public static final ActivityBindingInflater INSTANCE = new ActivityBindingInflater();

    public ActivityBindingInflater() {
    }

    @Override
    public Object invoke(Object layoutInflater) {
        // The untyped Function1 entry point casts its argument and forwards it to the typed
        // overload. An argument that is not a LayoutInflater fails here with ClassCastException.
        return invoke((LayoutInflater) layoutInflater);
    }

    public final ActivityRegistrationVerificationBinding invoke(LayoutInflater layoutInflater) {
        return ActivityRegistrationVerificationBinding.inflate(layoutInflater);
    }
}

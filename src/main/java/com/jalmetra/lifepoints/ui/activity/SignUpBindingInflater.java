/*
 * Exposes SignUpResendEmailBinding.inflate as a Kotlin Function1 so code that only holds a
 * Function1 can build the typed binding. The shared INSTANCE carries no state.
 */
package com.jalmetra.lifepoints.ui.activity;

import android.view.LayoutInflater;

import com.jalmetra.lifepoints.databinding.SignUpResendEmailBinding;

import kotlin.jvm.functions.Function1;


/**
 * Inflates [SignUpResendEmailBinding]; passed to the superclass constructor of [SignUpResendEmail].
 */
public final class SignUpBindingInflater implements Function1 {
    public static final SignUpBindingInflater INSTANCE = new SignUpBindingInflater();

    public SignUpBindingInflater() {
    }

    @Override
    public Object invoke(Object layoutInflater) {
        // Casts the untyped argument and delegates to the typed overload. Anything other than a
        // LayoutInflater throws ClassCastException.
        return invoke((LayoutInflater) layoutInflater);
    }

    public final SignUpResendEmailBinding invoke(LayoutInflater layoutInflater) {
        return SignUpResendEmailBinding.inflate(layoutInflater);
    }
}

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
    public Object invoke(Object p0) {
        return invoke((LayoutInflater) p0);
    }

    public final ActivityRegistrationVerificationBinding invoke(LayoutInflater p0) {
        // This is the only place ActivityRegistrationVerificationBinding is inflated for
        // RegistrationVerificationActivity.
        return ActivityRegistrationVerificationBinding.inflate(p0);
    }
}

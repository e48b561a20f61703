package com.jalmetra.lifepoints.ui.activity;

import android.view.LayoutInflater;

import com.jalmetra.lifepoints.databinding.ActivityRegistrationVerificationBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Inflates [ActivityRegistrationVerificationBinding]; passed to the superclass constructor of
 * [RegistrationVerificationActivity].
 */
public final class ActivityBindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityRegistrationVerificationBinding> {
    public static final ActivityBindingInflater INSTANCE = new ActivityBindingInflater();

    public ActivityBindingInflater() {
        // The arity 1, the method name and the signature string describe the inflate method
        // wrapped in B. Keep them in step if the binding class or its inflate method changes.
        super(1, ActivityRegistrationVerificationBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/jalmetra/lifepoints/databinding/ActivityRegistrationVerificationBinding;", 0);
    }

    @Override
    public final ActivityRegistrationVerificationBinding invoke(LayoutInflater p0) {
        // This is the only place ActivityRegistrationVerificationBinding is inflated for
        // RegistrationVerificationActivity.
        return ActivityRegistrationVerificationBinding.inflate(p0);
    }
}

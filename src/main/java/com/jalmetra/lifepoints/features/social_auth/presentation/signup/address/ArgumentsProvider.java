/*
 * Lazily supplies a fragment's argument bundle as a zero-argument function, used by the
 * navigation-args lazy in the address signup fragment. It either returns a non-null bundle or
 * throws.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup.address;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the fragment's arguments, failing when none were set.
 */
public final class ArgumentsProvider extends Lambda<Bundle> implements Function0<Bundle> {
    public final Fragment fragment;

    public ArgumentsProvider(final Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle invoke() {
        Bundle bundle = fragment.getArguments();
        // Missing arguments fail fast with an IllegalStateException that names the fragment,
        // instead of handing null to the args parser.
        if (bundle == null) {
            throw new IllegalStateException("Fragment " + fragment + " has null arguments");
        }
        return bundle;
    }
}

/*
 * Supplies the fragment's argument Bundle to the NavArgsLazy that builds WhyJoinFragmentArgs,
 * failing fast with IllegalStateException when the fragment has no arguments.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FragmentArgsProvider extends Lambda<Bundle> implements Function0<Bundle> {
    public final Fragment fragment;

    public FragmentArgsProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle invoke() {
        // Read at each call rather than captured, so arguments set after construction are still
        // seen.
        Bundle bundle = this.fragment.getArguments();
        if(bundle == null) {
            throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
        }
        return bundle;
    }
}

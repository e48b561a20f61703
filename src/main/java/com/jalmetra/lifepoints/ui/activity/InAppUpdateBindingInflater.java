/*
 * Function0 handed to LazyKt.lazy by InAppUpdateActivity; invoke inflates
 * ActivityInAppUpdateBinding with the activity's layout inflater and is called once, on the first
 * getValue.
 */
package com.jalmetra.lifepoints.ui.activity;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmetra.lifepoints.databinding.ActivityInAppUpdateBinding;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.viewbinding.ViewBinding;

// Lazily inflates the binding of the in-app update screen.
public final class InAppUpdateBindingInflater extends Lambda implements Function0 {
    public final AppCompatActivity activity;

    @Override
    public final ViewBinding invoke() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        return ActivityInAppUpdateBinding.inflate(layoutInflater);
    }

    public InAppUpdateBindingInflater(AppCompatActivity activity) {
        // Arity 0 for the Lambda base, matching Function0's no-argument invoke.
        super(0);
        this.activity = activity;
    }
}

/*
 * Serves as the initializer of RootingActivity's lazy binding, so it runs once, on the first
 * getBinding call.
 */
package com.jalmetra.lifepoints.ui.activity;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmetra.lifepoints.databinding.RootingBinding;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/** Lazily inflates the [RootingBinding] with the activity's layout inflater. */
public final class RootingBindingInflater extends Lambda implements Function0 {
    public final AppCompatActivity activity;

    public RootingBindingInflater(AppCompatActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final androidx.viewbinding.ViewBinding invoke() {
        // The inflater is read when the lambda runs, not in its constructor, because the activity
        // is still being constructed when it creates this lambda.
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        return RootingBinding.inflate(layoutInflater);
    }
}

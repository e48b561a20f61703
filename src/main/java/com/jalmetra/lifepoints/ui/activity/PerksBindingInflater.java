/*
 * Function0 that PerksActivity passes to LazyKt.lazy; invoke inflates ActivityHelpCenterBinding
 * from the activity's layout inflater when the binding is first read.
 */
package com.jalmetra.lifepoints.ui.activity;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmetra.lifepoints.databinding.ActivityHelpCenterBinding;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.viewbinding.ViewBinding;

// Lazily inflates the binding of the perks screen.
public final class PerksBindingInflater extends Lambda implements Function0 {
    /**
     * Used only to fetch the layout inflater when invoke runs.
     */
    public final AppCompatActivity activity;

    @Override
    public final ViewBinding invoke() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        return ActivityHelpCenterBinding.inflate(layoutInflater);
    }

    public PerksBindingInflater(AppCompatActivity activity) {
        // Arity 0 for the Lambda base, matching invoke's empty parameter list.
        super(0);
        this.activity = activity;
    }
}

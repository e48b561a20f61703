/*
 * Defers the lookup of the activity's default view model factory until the view model delegate
 * asks for it, as RegistrationResendEmailSuccess does when it first reads its view model.
 */
package com.jalmetra.lifepoints.ui.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/** Returns the default ViewModelProvider.Factory of the activity for the view model delegate. */
public final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public final ComponentActivity activity;

    public ViewModelFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // Looked up on each call and not stored at construction.
        return this.activity.getDefaultViewModelProviderFactory();
    }
}

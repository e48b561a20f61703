/*
 * Lets the view model delegate fetch the activity's ViewModelStore lazily, so the store is never
 * read while the activity is still being constructed.
 */
package com.jalmetra.lifepoints.ui.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/** Returns the ViewModelStore of the activity for the view model delegate. */
public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewModelStore invoke() {
        // Fetched on each call; this object caches no store.
        return this.activity.getViewModelStore();
    }
}

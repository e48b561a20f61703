/*
 * Returns the ViewModelStore of the shared lazy owner, the store in which createViewModelLazy
 * keeps and looks up the SendWhyJoinViewModel instance.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final Lazy ownerDelegate;

    public ViewModelStoreProvider(Lazy ownerDelegate) {
        super(0);
        this.ownerDelegate = ownerDelegate;
    }

    @Override
    public final ViewModelStore invoke() {
        // With the fragment as owner this is the fragment's own store, so the view model is scoped
        // to the fragment rather than to its activity.
        ViewModelStore store = ((ViewModelStoreOwner) this.ownerDelegate.getValue()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(store, "owner.viewModelStore");
        return store;
    }
}

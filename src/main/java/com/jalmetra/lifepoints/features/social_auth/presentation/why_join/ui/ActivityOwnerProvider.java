/*
 * Wraps a zero-argument producer so its result is returned as a ViewModelStoreOwner;
 * WhyJoinFragment uses it to initialize the lazy owner that its view-model providers share.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ActivityOwnerProvider extends Lambda<ViewModelStoreOwner> implements Function0<ViewModelStoreOwner> {
    public final Function0 ownerProducer;

    public ActivityOwnerProvider(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        // A result that is not an owner throws ClassCastException here.
        return (ViewModelStoreOwner)this.ownerProducer.invoke();
    }
}

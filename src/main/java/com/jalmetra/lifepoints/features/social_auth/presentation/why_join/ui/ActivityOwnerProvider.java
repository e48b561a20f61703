package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import androidx.lifecycle.ViewModelStoreOwner;

import uo.a_2;

import vo.q_2;

/**
 * Adapts another producer to a ViewModelStoreOwner. The produced value must be one, or the cast
 * throws ClassCastException.
 */
public final class ActivityOwnerProvider extends q_2<ViewModelStoreOwner> implements a_2<ViewModelStoreOwner> {
    public final a_2 $ownerProducer;

    public ActivityOwnerProvider(a_2 ownerProducer) {
        super(0);
        this.$ownerProducer = ownerProducer;
    }

    @Override
    public final ViewModelStoreOwner q() {
        return (ViewModelStoreOwner)this.$ownerProducer.q();
    }
}

package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import io.f_2;

import r4.a_2;

import vo.q_2;

public final class CreationExtrasProvider extends q_2<a_2> implements uo.a_2<a_2> {
    public final uo.a_2 $extrasProducer;
    public final f_2 $owner$delegate$inlined;

    public CreationExtrasProvider(uo.a_2 extrasProducer, f_2 ownerDelegate) {
        super(0);
        this.$extrasProducer = extrasProducer;
        this.$owner$delegate$inlined = ownerDelegate;
    }

    /**
     * Lookup order: the explicit producer first, then the owner's default extras if it implements
     * HasDefaultViewModelProviderFactory, then a_2.a_3.b. The fragment passes a null producer, so
     * the first step is skipped. The result is never null.
     */
    @Override
    public final a_2 q() {
        a_2 extras;
        uo.a_2 producer = this.$extrasProducer;
        if(producer == null || (extras = (a_2)producer.q()) == null) {
            ViewModelStoreOwner owner = FragmentViewModelLazyKt.a(this.$owner$delegate$inlined);
            extras = null;
            HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory)owner) : null;
            if(factoryOwner != null) {
                extras = factoryOwner.p();
            }
        }
        if(extras == null) {
            extras = a_2.a_3.b;
        }
        return extras;
    }
}

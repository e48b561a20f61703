package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;

import io.f_2;

import uo.a_2;

import vo.p_2;
import vo.q_2;

/**
 * Supplies the store of the owner behind the shared delegate. This is the same owner the extras
 * and factory providers resolve against.
 */
public final class ViewModelStoreProvider extends q_2<ViewModelStore> implements a_2<ViewModelStore> {
    public final f_2 $owner$delegate$inlined;

    public ViewModelStoreProvider(f_2 ownerDelegate) {
        super(0);
        this.$owner$delegate$inlined = ownerDelegate;
    }

    @Override
    public final ViewModelStore q() {
        ViewModelStore store = FragmentViewModelLazyKt.a(this.$owner$delegate$inlined).x();
        p_2.f(store, "owner.viewModelStore");
        return store;
    }
}

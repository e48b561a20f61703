package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import io.f_2;

import uo.a_2;

import vo.p_2;
import vo.q_2;

public final class ViewModelFactoryProvider extends q_2<ViewModelProvider.Factory> implements a_2<ViewModelProvider.Factory> {
    public final Fragment $this_activityViewModels;
    public final f_2 $owner$delegate;

    public ViewModelFactoryProvider(Fragment fragment, f_2 ownerDelegate) {
        super(0);
        this.$this_activityViewModels = fragment;
        this.$owner$delegate = ownerDelegate;
    }

    /**
     * Prefers the owner's default factory. If the owner has none or returns null, it falls back to
     * the fragment passed in. Here the owner is that same fragment, so both paths ask one object.
     */
    @Override
    public final ViewModelProvider.Factory q() {
        ViewModelProvider.Factory factory;
        ViewModelStoreOwner owner = FragmentViewModelLazyKt.a(this.$owner$delegate);
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory)owner) : null;
        if(factoryOwner == null || (factory = factoryOwner.o()) == null) {
            factory = this.$this_activityViewModels.o();
        }
        p_2.f(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
        return factory;
    }
}

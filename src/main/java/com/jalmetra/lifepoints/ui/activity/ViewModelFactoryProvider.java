package com.jalmetra.lifepoints.ui.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import uo.a_2;

import vo.q_2;

/** Returns the default ViewModelProvider.Factory of the activity for the view model delegate. */
public final class ViewModelFactoryProvider extends q_2<ViewModelProvider.Factory> implements a_2<ViewModelProvider.Factory> {
    public final ComponentActivity activity;

    public ViewModelFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewModelProvider.Factory q() {
        ViewModelProvider.Factory factory = this.activity.getDefaultViewModelProviderFactory();
        return factory;
    }
}

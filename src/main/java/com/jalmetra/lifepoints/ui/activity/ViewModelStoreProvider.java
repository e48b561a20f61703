package com.jalmetra.lifepoints.ui.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import uo.a_2;

import vo.q_2;

/** Returns the ViewModelStore of the activity for the view model delegate. */
public final class ViewModelStoreProvider extends q_2<ViewModelStore> implements a_2<ViewModelStore> {
    public final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewModelStore q() {
        // The store belongs to the activity, so a recreated activity gets the same view model
        // instance.
        ViewModelStore viewModelStore = this.activity.getViewModelStore();
        return viewModelStore;
    }
}

package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import androidx.fragment.app.Fragment;

import uo.a_2;

import vo.q_2;

/**
 * Yields the very fragment it was built with, so the view model owner is that fragment.
 */
public final class FragmentProvider extends q_2<Fragment> implements a_2<Fragment> {
    public final Fragment $this_activityViewModels;

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.$this_activityViewModels = fragment;
    }

    @Override
    public final Fragment q() {
        return this.$this_activityViewModels;
    }
}

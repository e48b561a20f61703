package com.jalmetra.lifepoints.ui.activity;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import databinding.RootingBinding;

import uo.a_2;

import vo.q_2;

/** Lazily inflates the [RootingBinding] with the activity's layout inflater. */
public final class RootingBindingInflater extends q_2 implements a_2 {
    public final AppCompatActivity activity;

    public RootingBindingInflater(AppCompatActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final m5.a_2 q() {
        // This runs once, on the first read of the lazy binding. That read happens in onCreate,
        // after the activity is attached.
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        return RootingBinding.inflate(layoutInflater);
    }
}

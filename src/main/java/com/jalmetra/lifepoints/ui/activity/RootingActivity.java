/*
 * Hosts a single screen whose view binding is created lazily on first access and reused
 * afterwards. onCreate sets that binding's root as the content view and routes the close button to
 * finish.
 */
package com.jalmetra.lifepoints.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import com.jalmetra.lifepoints.databinding.RootingBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Shows the rooting screen; the close button finishes the activity.
 */
public final class RootingActivity extends LocaleAwareCompatActivity {
    public final Lazy bindingDelegate;

    public RootingActivity() {
        // LazyThreadSafetyMode.NONE skips locking, so the binding must only be read from the main
        // thread, as onCreate does.
        this.bindingDelegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new RootingBindingInflater(this));
    }

    public final RootingBinding getBinding() {
        return (RootingBinding) this.bindingDelegate.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getBinding().getRoot());
        getBinding().closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    public void onCloseClicked(View view) {
        finish();
    }
}

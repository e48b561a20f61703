package com.jalmetra.lifepoints.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import databinding.RootingBinding;

import io.f_2;
import io.g_2;
import io.h_2;

/**
 * Shows the rooting screen; the close button finishes the activity.
 */
public final class RootingActivity extends LocaleAwareCompatActivity {
    public final f_2 bindingDelegate;

    public RootingActivity() {
        f_2 lazyBinding;
        // The binding is built on the first getBinding call, not in the constructor. The
        // activity's layout inflater is only usable after the activity is attached.
        lazyBinding = g_2.a(h_2.NONE, new RootingBindingInflater(this));
        this.bindingDelegate = lazyBinding;
    }

    public final RootingBinding getBinding() {
        return (RootingBinding) this.bindingDelegate.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This first getBinding call inflates the layout. Later calls return the same binding.
        setContentView(getBinding().getRoot());
        getBinding().closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    public void onCloseClicked(View view) {
        finish();
    }
}

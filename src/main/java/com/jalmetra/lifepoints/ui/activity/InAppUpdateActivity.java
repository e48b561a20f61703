package com.jalmetra.lifepoints.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import com.jalmetra.lifepoints.databinding.ActivityInAppUpdateBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Update prompt screen with one button that opens the store page and one that closes the screen.
 */
public final class InAppUpdateActivity extends LocaleAwareCompatActivity {
    public final Lazy binding$delegate;

    public InAppUpdateActivity() {
        // Lazy without locking; the binding is read only from onCreate and click handlers, which
        // run on the main thread.
        this.binding$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new InAppUpdateBindingInflater(this));
    }

    public final ActivityInAppUpdateBinding getBinding() {
        return (ActivityInAppUpdateBinding) this.binding$delegate.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        InAppUpdateActivity activity = this;
        getBinding().updateButton.setOnClickListener(view -> openStore$lambda$0(activity, view));
        getBinding().closeButton.setOnClickListener(view -> onCreate$lambda$1(activity, view));
    }

    // Opens the store page; closes the screen when no store app can handle it.
    public static final void openStore$lambda$0(InAppUpdateActivity this$0, View it) {
        try {
            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.app"));
            // Restricted to the Play Store app, so a device without it lands in the catch branch.
            browserIntent.setPackage("com.android.vending");
            this$0.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            this$0.finish();
        }
    }

    public static final void onCreate$lambda$1(InAppUpdateActivity this$0, View it) {
        this$0.finish();
    }
}

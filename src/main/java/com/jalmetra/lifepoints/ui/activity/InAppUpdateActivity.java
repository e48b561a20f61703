/*
 * Shows an update prompt with two buttons: one sends the user to the app's store page, the other
 * closes the screen. The view binding is inflated lazily on the first getBinding call, which
 * happens in onCreate.
 */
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

public final class InAppUpdateActivity extends LocaleAwareCompatActivity {
    public final Lazy bindingDelegate;

    public InAppUpdateActivity() {
        // NONE mode skips synchronisation, so the binding must first be read on the main thread,
        // as onCreate does.
        this.bindingDelegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new InAppUpdateBindingInflater(this));
    }

    public final ActivityInAppUpdateBinding getBinding() {
        return (ActivityInAppUpdateBinding) this.bindingDelegate.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        InAppUpdateActivity activity = this;
        getBinding().updateButton.setOnClickListener(view -> openStore(activity, view));
        getBinding().closeButton.setOnClickListener(view -> onCloseClicked(activity, view));
    }

    // Opens the store page; closes the screen when no store app can handle it.
    public static final void openStore(InAppUpdateActivity activity, View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"));
            // Pinning the intent to the store app's package means no other app can take it;
            // without that app installed, startActivity throws and the catch closes the screen.
            browserIntent.setPackage("com.android.vending");
            activity.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            activity.finish();
        }
    }

    public static final void onCloseClicked(InAppUpdateActivity activity, View view) {
        activity.finish();
    }
}

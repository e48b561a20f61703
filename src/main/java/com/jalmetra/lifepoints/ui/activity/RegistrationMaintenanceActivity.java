/*
 * Maintenance screen with three buttons, each opening a fixed social media profile URL through an
 * ACTION_VIEW intent, so the system picks the browser or app that handles it. The binding is
 * inflated directly in onCreate rather than lazily.
 */
package com.jalmetra.lifepoints.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import com.jalmetra.lifepoints.databinding.ActivityRegistrationMaintenanceBinding;

public final class RegistrationMaintenanceActivity extends LocaleAwareCompatActivity {
    /**
     * Null until onCreate assigns it; setupClickListeners reads it, so it must run after the
     * assignment.
     */
    public ActivityRegistrationMaintenanceBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistrationMaintenanceBinding inflate = ActivityRegistrationMaintenanceBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        setContentView(inflate.getRoot());
        setupClickListeners();
    }

    public final void setupClickListeners() {
        RegistrationMaintenanceActivity activity = this;
        this.binding.facebookButton.setOnClickListener(view -> openFacebook(activity, view));
        this.binding.twitterButton.setOnClickListener(view -> openTwitter(activity, view));
        this.binding.instagramButton.setOnClickListener(view -> openInstagram(activity, view));
    }

    public static final void openFacebook(RegistrationMaintenanceActivity activity, View view) {
        // Nothing here finishes the activity, so returning from the profile page lands back on
        // this screen.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleaccount/")));
    }

    public static final void openTwitter(RegistrationMaintenanceActivity activity, View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampleaccount/")));
    }

    public static final void openInstagram(RegistrationMaintenanceActivity activity, View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sampleaccount/")));
    }
}

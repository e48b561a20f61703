package com.jalmetra.lifepoints.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import com.jalmetra.lifepoints.databinding.ActivityRegistrationMaintenanceBinding;

/**
 * Registration maintenance screen with three buttons that open social-media pages.
 */
public final class RegistrationMaintenanceActivity extends LocaleAwareCompatActivity {
    public ActivityRegistrationMaintenanceBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistrationMaintenanceBinding inflate = ActivityRegistrationMaintenanceBinding.inflate(getLayoutInflater());
        // Kept in a field because setupClickListeners reads it after inflation.
        this.binding = inflate;
        setContentView(inflate.getRoot());
        // Must come after the binding is assigned; the listeners read that field.
        setupClickListeners();
    }

    public final void setupClickListeners() {
        RegistrationMaintenanceActivity activity = this;
        this.binding.facebookButton.setOnClickListener(view -> setupClickListeners$lambda$0(activity, view));
        this.binding.twitterButton.setOnClickListener(view -> setupClickListeners$lambda$1(activity, view));
        this.binding.instagramButton.setOnClickListener(view -> setupClickListeners$lambda$2(activity, view));
    }

    public static final void setupClickListeners$lambda$0(RegistrationMaintenanceActivity this$0, View it) {
        // No handler check: startActivity throws ActivityNotFoundException if no app can open the
        // link.
        this$0.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/sampleaccount/")));
    }

    public static final void setupClickListeners$lambda$1(RegistrationMaintenanceActivity this$0, View it) {
        this$0.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/sampleaccount/")));
    }

    public static final void setupClickListeners$lambda$2(RegistrationMaintenanceActivity this$0, View it) {
        this$0.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/sampleaccount/")));
    }
}

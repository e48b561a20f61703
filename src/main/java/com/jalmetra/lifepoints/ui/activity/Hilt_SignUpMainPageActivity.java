/*
 * Injection base for SignUpMainPageActivity that extends the locale-aware AppCompat activity
 * instead of BaseActivity, so its constructor takes no arguments. Creating an instance registers a
 * context-available listener that runs inject() once; inject() obtains the activity component
 * through a lazily built, lock-guarded ActivityComponentManager and hands this instance to the
 * page's injector. The component's ViewModel factory also wraps the default one.
 */
package com.jalmetra.lifepoints.ui.activity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import injectors.SignUpMainPageActivity_GeneratedInjector;

public abstract class Hilt_SignUpMainPageActivity extends LocaleAwareCompatActivity implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SignUpMainPageActivity() {
        // Registering here means fields are injected as soon as the context is available during
        // creation, by the time super.onCreate returns to the subclass.
        registerInjectListener();
    }

    public final ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    // Runs the generated member injection only once.
    public void inject() {
        if (!this.injected) {
            // Set first, so a repeated call, including one made while injection is still running,
            // finds the flag and returns.
            this.injected = true;
            ((SignUpMainPageActivity_GeneratedInjector) generatedComponent()).injectSignUpMainPageActivity((SignUpMainPageActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    public final void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_SignUpMainPageActivity.this.inject();
            }
        });
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Adds dependency injection to the sign-up activity. The constructor registers a listener that
 * calls inject once the activity's context is available. inject gets the component from a
 * component manager that is created lazily and shared, then passes the activity to the generated
 * injector. ViewModels that use the default factory also go through Hilt's activity factory, which
 * wraps the superclass factory.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import di.SignUpActivity_GeneratedInjector;

public abstract class Hilt_SignUpActivity extends LocaleAwareCompatActivity implements GeneratedComponentManager<Object> {
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SignUpActivity() {
        this.__registerOnContextAvailableListener();
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    /**
     * Double-checked locking: the volatile field lets calls skip the lock once the manager exists,
     * and the second null check inside the lock stops two threads from each creating one.
     */
    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    public void inject() {
        // The flag limits injection to one run, even if inject is called again by the listener or
        // a subclass.
        if (!this.injected) {
            this.injected = true;
            Object component = this.generatedComponent();
            ((SignUpActivity_GeneratedInjector) component)
                    .injectSignUpActivity(UnsafeCasts.unsafeCast(this));
        }

    }

    public final void __registerOnContextAvailableListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_SignUpActivity.this.inject();
            }
        });
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

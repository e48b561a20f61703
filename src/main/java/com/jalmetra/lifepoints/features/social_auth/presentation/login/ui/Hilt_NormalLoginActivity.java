/*
 * Base activity that injects NormalLoginActivity's dependencies on top of the locale-aware
 * activity class. One ActivityComponentManager is created lazily behind a lock. The constructor
 * registers a callback that injects once the context is available, and ViewModel creation goes
 * through the Hilt-aware factory.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.login.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import logininjection.NormalLoginActivityInjector;

public abstract class Hilt_NormalLoginActivity extends LocaleAwareCompatActivity implements GeneratedComponentManager<Object> {
    /**
     * volatile so the double-checked lock below makes a fully built manager visible to other
     * threads.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock;
    private boolean injected;

    public Hilt_NormalLoginActivity() {
        this.componentManagerLock = new Object();
        this.injected = false;
        registerInjectionCallback();
    }

    public final ActivityComponentManager getComponentManager() {
        // Checked without the lock first and again inside it, so only one manager is ever
        // assigned.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public void inject() {
        // Without this flag, a repeated context-available dispatch would inject the fields a
        // second time.
        if (!this.injected) {
            this.injected = true;
            ((NormalLoginActivityInjector) generatedComponent()).injectNormalLoginActivity(UnsafeCasts.unsafeCast(this));
        }
    }

    public final void registerInjectionCallback() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override // androidx.activity.contextaware.OnContextAvailableListener
            public void onContextAvailable(Context context) {
                // Injection needs the component, which needs the activity's context, so it runs
                // from this callback instead of from the constructor.
                Hilt_NormalLoginActivity.this.inject();
            }
        });
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override // dagger.hilt.internal.GeneratedComponentManager
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override // androidx.activity.ComponentActivity, androidx.lifecycle.HasDefaultViewModelProviderFactory
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Lets ViewModels requested by this activity be built from its Hilt component, with the
        // superclass factory passed along as the delegate.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Injection base for SplashScreenActivity on top of the locale-aware AppCompat activity, with a
 * no-argument constructor. The context-available listener registered at construction calls
 * inject(), which pulls the activity component from a lazily created ActivityComponentManager and
 * injects this instance through the splash screen's injector; the same component supplies the
 * default ViewModel factory.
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

import injectors.SplashScreenActivity_GeneratedInjector;

public abstract class Hilt_SplashScreenActivity extends LocaleAwareCompatActivity implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * A plain boolean that this class reads and writes only in inject().
     */
    public boolean injected = false;

    public Hilt_SplashScreenActivity() {
        registerInjectListener();
    }

    public final ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                // createComponentManager runs only inside this lock and only when no manager
                // exists yet, so from here it is called once per instance.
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
            this.injected = true;
            ((SplashScreenActivity_GeneratedInjector) generatedComponent()).injectSplashScreenActivity((SplashScreenActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    public final void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_SplashScreenActivity.this.inject();
            }
        });
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        // Every call goes through getComponentManager, so whichever caller asks first triggers
        // manager creation.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Wires Hilt injection into the profile-edit activity. The constructor registers a
 * context-available listener, and when it fires, the activity-scoped component injects the
 * activity once. The component manager is created lazily under a lock and then reused. The default
 * view model factory is wrapped so Hilt can supply view models. Subclasses must not read injected
 * fields before injection has run.
 */
package com.jalmetra.lifepoints.features.profile.edit.presentation;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import di.EditProfileActivityInjector;

public abstract class Hilt_EditProfileActivity extends LocaleAwareCompatActivity implements GeneratedComponentManager {

    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_EditProfileActivity() {
        // Registering in the constructor puts the listener in place before the context becomes
        // available, which is the moment injection runs.
        setupContextListener();
    }

    /**
     * Gets the component manager that holds the activity-scoped Hilt component.
     */
    public final ActivityComponentManager getComponentManager() {
        // Double-checked creation: the volatile field lets the unlocked first check skip the lock
        // once the manager is set, and the second check inside the lock stops two threads from
        // each creating a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }


    /**
     * Creates the component manager.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the framework default factory so Hilt-aware view models
        // can be built.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void setupContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public void inject() {
        // The injected flag makes repeated context callbacks inject only once. The cast assumes
        // this object is an EditProfileActivity.
        if (!injected) {
            injected = true;
            ((EditProfileActivityInjector) generatedComponent()).injectEditProfileActivity((EditProfileActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}

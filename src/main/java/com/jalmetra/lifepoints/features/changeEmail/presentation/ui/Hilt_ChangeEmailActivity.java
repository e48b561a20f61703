/*
 * Adds Hilt injection to a BaseActivity subclass. The constructor registers a context-available
 * listener that calls inject. inject builds or reuses the activity component and injects
 * ChangeEmailActivity into it. The default view model factory is wrapped with Hilt's factory.
 */
package com.jalmetra.lifepoints.features.changeEmail.presentation.ui;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.jalmetra.lifepoints.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import di.ChangeEmailActivityComponent;

import kotlin.jvm.functions.Function1;

public abstract class Hilt_ChangeEmailActivity<VM extends ViewModel, T extends ViewBinding> extends BaseActivity<VM, T> implements GeneratedComponentManager {
    // Variables
    public volatile ActivityComponentManager componentManager;
    /**
     * Lock guarding the lazy creation of componentManager.
     */
    public final Object componentLock = new Object();
    public boolean injected = false;

    // Init
    public Hilt_ChangeEmailActivity(Class<VM> viewModelClass,
                                    Function1<? super LayoutInflater, ? extends T> inflate) {
        super(viewModelClass, inflate);
        // Context-available listeners run during ComponentActivity.onCreate, so injection finishes
        // before the subclass's code after super.onCreate.
        registerInjectionListener();
    }

    // Helpers
    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the volatile field is re-read under the lock, so threads that
        // race still create only one manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void inject() {
        // The flag makes inject run only once. Later calls return without touching the component.
        if (!injected) {
            injected = true;
            ((ChangeEmailActivityComponent) generatedComponent()).injectChangeEmailActivity((ChangeEmailActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    public final void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    // Override
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the base default factory, so Hilt-injected view models can be
        // created here.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Adds injection to the Survey activity, which must be the concrete subclass, while passing the
 * view-model class and binding inflater through to BaseActivity. A listener registered in the
 * constructor calls inject() when the context becomes available; inject() resolves the activity
 * component via a double-checked, lazily created ActivityComponentManager and hands this instance
 * to the Survey injector. The default ViewModel factory is wrapped with that component's factory.
 */
package com.jalmetra.lifepoints.ui.activity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalmetra.lifepoints.base.BaseActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import kotlin.jvm.functions.Function1;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import injectors.Survey_GeneratedInjector;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_Survey<VM extends ViewModel, T extends ViewBinding> extends BaseActivity<VM, T> implements GeneratedComponentManager {
    /**
     * Read without the lock on the fast path, which is why it is volatile.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_Survey(Class<VM> viewModelClass, Function1<? super LayoutInflater, ? extends T> bindingInflater) {
        super(viewModelClass, bindingInflater);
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
            // Order matters: flipping the flag before the injector call means a nested call to
            // inject() during injection returns at once.
            this.injected = true;
            ((Survey_GeneratedInjector) generatedComponent()).injectSurvey((Survey) UnsafeCasts.unsafeCast(this));
        }
    }

    public final void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_Survey.this.inject();
            }
        });
    }

    public ActivityComponentManager createComponentManager() {
        // Each call makes a new manager bound to this activity; getComponentManager keeps only the
        // first one.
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

/*
 * Injection base for the ResetPassword activity, passing its VM and T type parameters and
 * constructor arguments straight to BaseActivity. Construction registers a context-available
 * callback that triggers inject(), which looks up the activity component through a lazily created
 * ActivityComponentManager and feeds this instance to the ResetPassword injector.
 * getDefaultViewModelProviderFactory wraps the BaseActivity factory with the component's own, so
 * injectable view models resolve from the same activity component.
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

import injectors.ResetPassword_GeneratedInjector;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_ResetPassword<VM extends ViewModel, T extends ViewBinding> extends BaseActivity<VM, T> implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_ResetPassword(Class<VM> viewModelClass, Function1<? super LayoutInflater, ? extends T> bindingInflater) {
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
            // Marked before injecting, so inject() does nothing on any later call for this object.
            this.injected = true;
            ((ResetPassword_GeneratedInjector) generatedComponent()).injectResetPassword((ResetPassword) UnsafeCasts.unsafeCast(this));
        }
    }

    public final void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_ResetPassword.this.inject();
            }
        });
    }

    /**
     * Left overridable, unlike getComponentManager, so a subclass can supply a different manager;
     * getComponentManager calls it at most once per instance.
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
        // View models the component does not provide fall back to the superclass factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

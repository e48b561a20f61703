/*
 * Adds dependency injection to the registration verification activity, which must be its concrete
 * subclass. The constructor forwards the view-model class and binding inflater to BaseActivity,
 * then registers a listener that calls inject() once the context is available. inject() takes the
 * component from a lazily built ActivityComponentManager, casts it to the injector interface and
 * passes this instance in. The same manager backs the default ViewModel factory.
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

import injectors.RegistrationVerificationActivity_GeneratedInjector;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_RegistrationVerificationActivity<VM extends ViewModel, T extends ViewBinding> extends BaseActivity<VM, T> implements GeneratedComponentManager {
    /**
     * Built once per activity by getComponentManager; volatile so the double-checked read outside
     * the lock never sees a half-built manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_RegistrationVerificationActivity(Class<VM> viewModelClass, Function1<? super LayoutInflater, ? extends T> bindingInflater) {
        super(viewModelClass, bindingInflater);
        registerInjectListener();
    }

    public final ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                // The second check under the lock stops two racing threads from each creating a
                // manager.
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
            // The flag is set before the injector runs, so a second context callback on this
            // instance skips it; the cast fails with a ClassCastException if this instance is not
            // a RegistrationVerificationActivity.
            this.injected = true;
            ((RegistrationVerificationActivity_GeneratedInjector) generatedComponent()).injectRegistrationVerificationActivity((RegistrationVerificationActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    public final void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_RegistrationVerificationActivity.this.inject();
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

/*
 * Injects HealthSurveyActivity through HealthSurveyActivityComponent while BaseActivity handles
 * the view model class and binding factory. Injection is triggered by a context-available listener
 * that the constructor registers, so it happens during super.onCreate. The component comes from an
 * ActivityComponentManager that componentManager creates at most once under a lock.
 * getDefaultViewModelProviderFactory wraps the inherited factory so injectable view models can be
 * built.
 */
package com.jalmetra.lifepoints.ui.activity;

import dagger.hilt.internal.GeneratedComponentManager;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalmetra.lifepoints.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import di.HealthSurveyActivityComponent;

import kotlin.jvm.functions.Function1;

public abstract class Hilt_HealthSurveyActivity<VM extends ViewModel, T extends androidx.viewbinding.ViewBinding> extends BaseActivity<VM, T> implements GeneratedComponentManager {
    /**
     * Volatile, which makes the double-checked read in componentManager see a fully constructed
     * manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;

    public Hilt_HealthSurveyActivity(Class<VM> viewModelClass, Function1<? super LayoutInflater, ? extends T> viewBindingFactory) {
        super(viewModelClass, viewBindingFactory);
        this.componentManagerLock = new Object();
        this.injected = false;
        setupInjection();
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            // The lock plus the repeated null check make only one manager exist per activity, even
            // when two threads ask at once.
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        // The flag is set before injecting, so any further call returns at once. The cast requires
        // the runtime type HealthSurveyActivity.
        if (!this.injected) {
            this.injected = true;
            ((HealthSurveyActivityComponent) generatedComponent()).injectHealthSurveyActivity((HealthSurveyActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    public final void setupInjection() {
        // The listener fires when the activity gains its context during onCreate, which is why
        // injection is not done in the constructor.
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_HealthSurveyActivity.this.inject();
            }
        });
    }
}

/*
 * Injection base for the survey end message activity, generic over the same VM and T as
 * BaseActivity. Construction forwards the view-model class and binding inflater, then registers a
 * context-available listener that triggers inject(). inject() runs once per instance: it gets the
 * activity component from a lazily built ActivityComponentManager, casts it to the
 * SurveyEndMessageActivity injector and injects this object. getDefaultViewModelProviderFactory
 * combines that component's factory with BaseActivity's.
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

import injectors.SurveyEndMessageActivity_GeneratedInjector;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_SurveyEndMessageActivity<VM extends ViewModel, T extends ViewBinding> extends BaseActivity<VM, T> implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SurveyEndMessageActivity(Class<VM> viewModelClass, Function1<? super LayoutInflater, ? extends T> bindingInflater) {
        super(viewModelClass, bindingInflater);
        // Called from the constructor, so every instance gets the listener without any subclass
        // code; the callback itself fires later, when a context is available.
        registerInjectListener();
    }

    public final ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    // Only the thread that takes the lock while the field is still null builds the
                    // manager.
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
            ((SurveyEndMessageActivity_GeneratedInjector) generatedComponent()).injectSurveyEndMessageActivity((SurveyEndMessageActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    public final void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // Goes through the outer instance, so an inject() override on the concrete class,
                // if any, is the one used.
                Hilt_SurveyEndMessageActivity.this.inject();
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

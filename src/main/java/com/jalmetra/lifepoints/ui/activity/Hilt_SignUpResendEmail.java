/*
 * Gives the resend-email sign-up activity its injected dependencies while keeping BaseActivity's
 * view-model class and binding inflater arguments. The constructor ends by registering a
 * context-available listener; when it fires, inject() fetches the activity component from a lazily
 * created ActivityComponentManager, casts it to the SignUpResendEmail injector and injects this
 * instance. Both injection and the default ViewModel factory read the same manager.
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

import injectors.SignUpResendEmail_GeneratedInjector;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_SignUpResendEmail<VM extends ViewModel, T extends ViewBinding> extends BaseActivity<VM, T> implements GeneratedComponentManager {
    /**
     * Null until the first getComponentManager call; each activity instance holds its own manager
     * and so its own activity component.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SignUpResendEmail(Class<VM> viewModelClass, Function1<? super LayoutInflater, ? extends T> bindingInflater) {
        super(viewModelClass, bindingInflater);
        registerInjectListener();
    }

    public final ActivityComponentManager getComponentManager() {
        // Unlocked fast path: after the first creation every call returns here without
        // synchronising.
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
            // Once true it stays true, so the injector runs at most once per instance no matter
            // how often the listener fires.
            this.injected = true;
            ((SignUpResendEmail_GeneratedInjector) generatedComponent()).injectSignUpResendEmail((SignUpResendEmail) UnsafeCasts.unsafeCast(this));
        }
    }

    public final void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_SignUpResendEmail.this.inject();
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
        // Wraps BaseActivity's factory rather than replacing it.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

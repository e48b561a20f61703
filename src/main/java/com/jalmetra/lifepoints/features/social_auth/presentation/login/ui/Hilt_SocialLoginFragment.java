/*
 * Base fragment that injects SocialLoginFragment's dependencies and gives it a Hilt-aware context.
 * On attach it builds a ContextWrapper around the host context, then injects once through the
 * lazily created FragmentComponentManager. getContext and onGetLayoutInflater hand out wrapped
 * contexts, so lookups and inflated views see the fragment component. The constructor passes the
 * binding inflater, ViewModel class and ViewModel straight to BaseFragment.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.jalmetra.lifepoints.base.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import kotlin.jvm.functions.Function3;

import logininjection.SocialLoginFragmentInjector;

public abstract class Hilt_SocialLoginFragment<VM extends ViewModel, T extends ViewBinding> extends BaseFragment<VM, T> implements GeneratedComponentManager<Object> {
    /**
     * Holds the FragmentGetContextFix check; when true, getContext keeps returning the wrapper
     * even while the superclass context is null.
     */
    private boolean contextInjected;
    /**
     * Created on first attach and kept; the check in onAttach(Activity) compares it with later
     * attaches.
     */
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock;
    private boolean injected;

    public Hilt_SocialLoginFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends T> bindingInflater, Class<VM> viewModelClass, VM viewModel) {
        super(bindingInflater, viewModelClass, viewModel);
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    /**
     * Double-checked locking on the volatile field, so each fragment gets one manager.
     */
    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Does nothing once the wrapper exists, so repeated attaches keep the first wrapper and the
     * first flag value.
     */
    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void inject() {
        // Both onAttach overloads call this, so the flag prevents a second injection when both
        // run.
        if (!this.injected) {
            this.injected = true;
            ((SocialLoginFragmentInjector) generatedComponent()).injectSocialLoginFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A fragment kept across activity recreation would still hold a wrapper for the old
        // activity; this throws IllegalStateException instead of reusing that context.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Wraps the inflater's context too, so views inflated by this fragment resolve against the
        // fragment component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @Override // androidx.fragment.app.Fragment, androidx.lifecycle.HasDefaultViewModelProviderFactory
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // Before attach, or after detach when contextInjected is false, the plain context is null,
        // and null is returned as a plain Fragment would.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        // getContext can be called from within super.onAttach, before the overrides above have
        // built the wrapper, so it is built here on demand.
        ensureContextWrapper();
        return this.contextWrapper;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override // dagger.hilt.internal.GeneratedComponentManager
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}

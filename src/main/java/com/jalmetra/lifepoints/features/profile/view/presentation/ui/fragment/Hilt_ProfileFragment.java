/*
 * Injection base for the profile fragment. A FragmentComponentManager is built lazily and shared.
 * The fragment's context and layout inflater are wrapped so lookups go through the fragment
 * component, and the default ViewModel factory is routed through Hilt's. Either onAttach overload
 * first creates the context wrapper and then injects through the generated
 * ProfileFragmentInjector, with a flag keeping injection to one run. getContext hands out the
 * cached wrapper instead of the plain context.
 */
package com.jalmetra.lifepoints.features.profile.view.presentation.ui.fragment;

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

import profileinjection.ProfileFragmentInjector;

public abstract class Hilt_ProfileFragment<VM extends ViewModel,T extends ViewBinding> extends BaseFragment<VM,T> implements GeneratedComponentManager<Object>{
  /**
   * Volatile so the double-checked creation in getComponentManager publishes a fully built manager
   * to other threads.
   */
  public volatile FragmentComponentManager componentManager;

  /**
   * Guards only the first creation of componentManager; later reads skip the lock.
   */
  public final Object componentManagerLock;

  /**
   * Created once by initContextWrapper and then reused by getContext; stays null until the first
   * attach or the first getContext call that finds a base context.
   */
  public ContextWrapper componentContext;

  public boolean contextInjected;

  /**
   * Stays true after the first injection, so a later attach skips it.
   */
  public boolean fragmentInjected;

  public Hilt_ProfileFragment(Function3<? super LayoutInflater,? super ViewGroup,? super Boolean,? extends T> bindingInflater,
      Class<VM> viewModelClazz, VM viewModelInstance) {
    super(bindingInflater, viewModelClazz, viewModelInstance);
    this.componentManagerLock = new Object();
    this.fragmentInjected = false;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A repeated attach must come from the same activity the cached wrapper was built for;
    // otherwise the check fails, since the wrapper would still point at the old activity.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectIfNeeded();
  }

  @Override
  public Context getContext() {
    // After detach super.getContext() is null, and null is returned unless contextInjected was
    // set, in which case the old wrapper keeps being returned.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    initContextWrapper();
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get a context wrapped with the component rather than the
    // bare activity context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  // Creates the component context wrapper on first use.
  public final void initContextWrapper() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read once, together with the wrapper; getContext uses it to decide whether to keep
      // returning the wrapper when the base context is gone.
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Injects the fragment only once.
  public void injectIfNeeded() {
    if (!fragmentInjected) {
      // Set before injecting, so a nested or repeated call cannot inject twice.
      fragmentInjected = true;
      ((ProfileFragmentInjector) generatedComponent()).injectProfileFragment((ProfileFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is handed in as the delegate for Hilt's fragment factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

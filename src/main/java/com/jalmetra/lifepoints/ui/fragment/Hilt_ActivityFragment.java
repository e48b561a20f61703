/*
 * Gives ActivityFragment a Hilt-wrapped context and injects it once through
 * ActivityFragmentInjector when it attaches. Either onAttach overload builds the context wrapper
 * and then injects. The injector comes from generatedComponent(), which is backed by one lazily
 * created FragmentComponentManager. getContext, the layout inflater and the default ViewModel
 * factory all return Hilt-aware versions of what BaseFragment provides.
 */
package com.jalmetra.lifepoints.ui.fragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import injection.ActivityFragmentInjector;

import com.jalmetra.lifepoints.base.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function3;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_ActivityFragment<T extends ViewBinding, VM extends ViewModel> extends BaseFragment<VM,T> implements GeneratedComponentManager {
  /**
   * Created once by initContextWrapper and never cleared here, so it stays tied to the first
   * activity the fragment attached to.
   */
  public ContextWrapper contextWrapper;

  public boolean fromHiltContext;

  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Set before the injector runs, so a repeated call to inject does nothing.
   */
  public boolean injected = false;


  public Hilt_ActivityFragment(Function3<? super LayoutInflater,? super ViewGroup,? super Boolean,? extends T> bindingInflater,Class<VM> clsVM,VM viewModel) {
    super(bindingInflater,clsVM,viewModel);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // On a second attach to a different activity the check fails with IllegalStateException,
    // because the kept wrapper still resolves to the first activity.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }

  @Override
  public Context getContext() {
    // For example, after detach super.getContext() is null. With the fix enabled, fromHiltContext
    // is false and null comes back; with it disabled, the old wrapper is returned.
    if (super.getContext() == null && !fromHiltContext) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    // Both onAttach overloads can run for one attach. The null check in initContextWrapper and the
    // injected flag make the second pass a no-op.
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: only the first caller builds the manager under componentLock, and
    // later callers skip the lock.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public final void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      fromHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((ActivityFragmentInjector) generatedComponent()).inject((ActivityFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // BaseFragment's own factory is passed in as the delegate for view models that Hilt's factory
    // does not supply.
    return DefaultViewModelFactories.getFragmentFactory(
      this,
      super.getDefaultViewModelProviderFactory());
  }
}

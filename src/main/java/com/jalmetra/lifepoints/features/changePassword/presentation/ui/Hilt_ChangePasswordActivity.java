/*
 * Base activity that wires Hilt dependency injection into a BaseActivity subclass for the
 * change-password screen. The constructor registers a context-available listener, so injection
 * happens when the activity first gets a context, before subclasses use injected fields.
 * injectActivity asks the lazily built ActivityComponentManager for its component and injects into
 * this instance cast to ChangePasswordActivity. The default ViewModel factory is replaced by
 * Hilt's activity factory, with the superclass factory passed in as its delegate.
 */
package com.jalmetra.lifepoints.features.changePassword.presentation.ui;

import dagger.hilt.internal.GeneratedComponentManager;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalmetra.lifepoints.base.BaseActivity;

import kotlin.jvm.functions.Function1;

import zg.ChangePasswordActivity_GeneratedInjector;

public abstract class Hilt_ChangePasswordActivity<VM extends ViewModel, T extends androidx.viewbinding.ViewBinding> extends BaseActivity<VM,T> implements GeneratedComponentManager {
  /**
   * Volatile so that the double-checked locking in getComponentManager shows other threads a fully
   * built manager.
   */
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Stops a second context-available callback from injecting the same activity twice.
   */
  public boolean injected = false;

  public Hilt_ChangePasswordActivity(Class<VM> vmClass,Function1<? super LayoutInflater,? extends T> inflater) {
    super(vmClass,inflater);
    registerInjector();
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
    // The outer check skips the lock once the manager exists. The inner check stops two threads
    // that both saw null from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void injectActivity() {
    if (!injected) {
      // Set before inject runs, so a nested call during injection returns at once.
      injected = true;
      ((ChangePasswordActivity_GeneratedInjector) generatedComponent())
          .inject((ChangePasswordActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  public final void registerInjector() {
    // Injects dependencies as soon as the activity's context becomes available.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_ChangePasswordActivity.this.injectActivity();
      }
    });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

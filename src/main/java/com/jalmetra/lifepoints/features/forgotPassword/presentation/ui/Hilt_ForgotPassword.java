/*
 * Base activity that wires Hilt dependency injection into a BaseActivity subclass for the
 * forgot-password screen. Registering a context-available listener in the constructor triggers
 * injection once a context exists. Injection uses the component of a lazily built
 * ActivityComponentManager and targets this instance cast to ForgotPassword. The default ViewModel
 * factory is Hilt's activity factory, which wraps the superclass factory as its delegate.
 */
package com.jalmetra.lifepoints.features.forgotPassword.presentation.ui;

import dagger.hilt.internal.GeneratedComponentManager;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalmetra.lifepoints.base.BaseActivity;

import kotlin.jvm.functions.Function1;

import wh.ForgotPassword_GeneratedInjector;

public abstract class Hilt_ForgotPassword<VM extends ViewModel, T extends androidx.viewbinding.ViewBinding> extends BaseActivity<VM,T> implements GeneratedComponentManager {
  /**
   * Volatile so that the double-checked locking in getComponentManager gives other threads a fully
   * constructed manager.
   */
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Guards injectActivity so that repeated context-available callbacks inject only once.
   */
  public boolean injected = false;

  public Hilt_ForgotPassword(Class<VM> vmClass, Function1<? super LayoutInflater,? extends T> inflater) {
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
    // The first check avoids locking after creation. The second check inside the lock keeps racing
    // threads from building two managers.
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
      // Flag set before inject runs, so a nested call made during injection does nothing.
      injected = true;
      ((ForgotPassword_GeneratedInjector) generatedComponent())
          .inject((ForgotPassword) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  public final void registerInjector() {
    // Injects dependencies as soon as the activity's context becomes available.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_ForgotPassword.this.injectActivity();
      }
    });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

/*
 * Injection base for the cashout activity. Its constructor registers a context-available listener,
 * and that listener injects the activity once through the generated
 * RedemptionCashoutActivityInjector. The component comes from an ActivityComponentManager created
 * lazily under a lock. The default ViewModel factory is routed through Hilt's.
 */
package com.jalmetra.lifepoints.features.redemption.ui.cashout;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import cashoutinjection.RedemptionCashoutActivityInjector;

import com.jalmetra.lifepoints.base.BaseComponentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RedemptionCashoutActivity extends BaseComponentActivity implements GeneratedComponentManager<Object>{
  /**
   * Volatile so the double-checked creation in getComponentManager publishes a fully built manager
   * to other threads.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock;

  /**
   * Set before injecting, so later context-available callbacks do not inject again.
   */
  public boolean injected;

  public Hilt_RedemptionCashoutActivity() {
    this.componentManagerLock = new Object();
    this.injected = false;
    // Registered in the constructor, before any lifecycle callback, so the listener is in place
    // when the context first becomes available.
    registerInjectionListener();
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((RedemptionCashoutActivityInjector) generatedComponent()).injectRedemptionCashoutActivity((RedemptionCashoutActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is handed in as the delegate for Hilt's activity factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  // Injects once a context becomes available.
  public final void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
}

/*
 * Hilt base for LifePointsApplication. It owns the single application-level Dagger component,
 * which ApplicationComponentManager builds lazily from DaggerAppComponent, and it uses that
 * component to inject the application. Other Hilt code reaches the same component through
 * generatedComponent().
 */
package com.jalmetra.lifepoints.ui.application;

import appinjection.ApplicationInjector;

import com.zeugmasolutions.localehelper.LocaleAwareApplication;
import com.jalmetra.lifepoints.di.DaggerAppComponent;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

public abstract class Hilt_LifePointsApplication extends LocaleAwareApplication implements GeneratedComponentManager {
  /**
   * The component is built from this supplier only on first request, and the application itself is
   * passed to ApplicationContextModule.
   */
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
      @Override
      public Object get() {
        return DaggerAppComponent.builder().applicationContextModule(new ApplicationContextModule(Hilt_LifePointsApplication.this)).build();
      }
    });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Injection runs before the parent's onCreate. Fields such as getSystemUseCase are therefore
   * already set when LifePointsApplication's onCreate continues past its super call, and this
   * first call also builds the component.
   */
  @Override
  public void onCreate() {
    ((ApplicationInjector) generatedComponent()).inject((LifePointsApplication) UnsafeCasts.unsafeCast(this));
    super.onCreate();
  }
}

package com.jalmetra.lifepoints.features.forgotPassword.presentation.ui;

import an.b_2;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.k0_2;
import androidx.lifecycle.n0_2;

import com.jalmetra.lifepoints.base.BaseActivity;

import uo.l_2;

import wh.ForgotPassword_GeneratedInjector;

/**
 * Mirrors the change-password base class, with injection through the ForgotPassword injector.
 */
public abstract class Hilt_ForgotPassword<VM extends k0_2, T extends m5.a_2> extends BaseActivity<VM,T> implements b_2 {
  public volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_ForgotPassword(Class<VM> vmClass, l_2<? super LayoutInflater,? extends T> inflater) {
    super(vmClass,inflater);
    // Registering here ensures the listener is in place before any context arrives.
    registerInjector();
  }

  @Override
  public final Object h() {
    return getComponentManager().h();
  }

  public dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    // The unlocked check avoids locking once the manager exists. The locked check guarantees a
    // single instance.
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
      // The flag is flipped first, so injection runs at most once per instance.
      injected = true;
      ((ForgotPassword_GeneratedInjector) h())
          .inject((ForgotPassword) an.d_2.a(this));
    }
  }

  public final void registerInjector() {
    // Injects dependencies as soon as the activity's context becomes available.
    X(new d.b_2() {
      @Override
      public void a(Context context) {
        Hilt_ForgotPassword.this.injectActivity();
      }
    });
  }

  @Override
  public n0_2.b_2 o() {
    return ym.a_2.a(this, super.o());
  }
}

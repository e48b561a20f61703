package com.jalmetra.lifepoints.features.changePassword.presentation.ui;

import an.b_2;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.k0_2;
import androidx.lifecycle.n0_2;

import com.jalmetra.lifepoints.base.BaseActivity;

import uo.l_2;

import zg.ChangePasswordActivity_GeneratedInjector;

/**
 * Only the first invocation of the registered callback injects; later invocations do nothing.
 */
public abstract class Hilt_ChangePasswordActivity<VM extends k0_2, T extends m5.a_2> extends BaseActivity<VM,T> implements b_2 {
  public volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_ChangePasswordActivity(Class<VM> vmClass,l_2<? super LayoutInflater,? extends T> inflater) {
    super(vmClass,inflater);
    // Registered in the constructor so the listener exists before the activity receives its
    // context.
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
    // Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
    // and the second check stops two threads each creating one.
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
      // Set before injecting so a repeated callback cannot inject twice.
      injected = true;
      ((ChangePasswordActivity_GeneratedInjector) h())
          .inject((ChangePasswordActivity) an.d_2.a(this));
    }
  }

  public final void registerInjector() {
    // Injects dependencies as soon as the activity's context becomes available.
    X(new d.b_2() {
      @Override
      public void a(Context context) {
        Hilt_ChangePasswordActivity.this.injectActivity();
      }
    });
  }

  @Override
  public n0_2.b_2 o() {
    return ym.a_2.a(this, super.o());
  }
}

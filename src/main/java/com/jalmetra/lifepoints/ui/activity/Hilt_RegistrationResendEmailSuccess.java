package com.jalmetra.lifepoints.ui.activity;

import an.b_2;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import di.RegistrationResendEmailSuccessComponent;

public abstract class Hilt_RegistrationResendEmailSuccess extends LocaleAwareCompatActivity implements b_2 {
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;

    public Hilt_RegistrationResendEmailSuccess() {
        this.componentManagerLock = new Object();
        this.injected = false;
        setupInjection();
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object h() {
        return componentManager().h();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ym.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((RegistrationResendEmailSuccessComponent) h()).injectRegistrationResendEmailSuccess((RegistrationResendEmailSuccess) an.d_2.a(this));
        }
    }

    public final void setupInjection() {
        X(new d.b_2() {
            @Override
            public void a(Context context) {
                Hilt_RegistrationResendEmailSuccess.this.inject();
            }
        });
    }
}

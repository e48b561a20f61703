package com.jalmetra.lifepoints.ui.activity;

import an.b_2;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalmetra.lifepoints.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import di.HealthSurveyActivityComponent;

import uo.l_2;

public abstract class Hilt_HealthSurveyActivity<VM extends ViewModel, T extends m5.a_2> extends BaseActivity<VM, T> implements b_2 {
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;

    public Hilt_HealthSurveyActivity(Class<VM> vm, l_2<? super LayoutInflater, ? extends T> viewBindingFactory) {
        super(vm, viewBindingFactory);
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
            ((HealthSurveyActivityComponent) h()).injectHealthSurveyActivity((HealthSurveyActivity) an.d_2.a(this));
        }
    }

    public final void setupInjection() {
        X(new d.b_2() {
            @Override
            public void a(Context context) {
                Hilt_HealthSurveyActivity.this.inject();
            }
        });
    }
}

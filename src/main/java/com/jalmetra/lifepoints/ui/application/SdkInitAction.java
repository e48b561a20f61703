package com.jalmetra.lifepoints.ui.application;

import io.Unit;

import core.MaintenanceGate;

import intrinsics.Lambda;

import functions.Function0;

/**
 * Zero-argument callback used as MaintenanceGate's listener. Each call re-runs MaintenanceGate
 * initialization and returns Unit.
 */
public final class SdkInitAction extends Lambda implements Function0 {
    public static final SdkInitAction INSTANCE = new SdkInitAction();

    public SdkInitAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        initSdk();
        return Unit.INSTANCE;
    }

    public final void initSdk() {
        MaintenanceGate.Companion.initialize();
    }
}

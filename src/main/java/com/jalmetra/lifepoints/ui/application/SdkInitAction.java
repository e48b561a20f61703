package com.jalmetra.lifepoints.ui.application;

import kotlin.Unit;

import core.PushMessaging;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

/**
 * Zero-argument callback used as PushMessaging's listener. Each call re-runs PushMessaging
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
        PushMessaging.Companion.initialize();
    }
}

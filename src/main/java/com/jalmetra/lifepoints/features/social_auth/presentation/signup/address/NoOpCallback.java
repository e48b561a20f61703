/*
 * Singleton zero-argument callback that performs no work and returns Unit. It is passed as the
 * last callback of the fragment's alert dialog, so that slot has no effect.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup.address;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog callback that does nothing.
 */
public final class NoOpCallback extends Lambda implements Function0 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    public NoOpCallback() {
        super(0);
    }

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }
}

package com.jalmetra.lifepoints.ui.activity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/** Second no-op action passed to the error dialog in [SignUpResendEmail]. */
public final class NoOpCallback extends Lambda implements Function0 {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    public NoOpCallback() {
        super(0);
    }

    /**
     * Intentionally empty; invoke() still returns Unit.INSTANCE.
     */
    public final void perform() {
    }

    @Override
    public Object invoke() {
        perform();
        return Unit.INSTANCE;
    }
}

package com.jalmetra.lifepoints.ui.activity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/** No-op action for the error dialog buttons that need none (SignUpResendEmail, ChangeEmailActivity). */
public final class NoOpAction extends Lambda implements Function0 {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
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

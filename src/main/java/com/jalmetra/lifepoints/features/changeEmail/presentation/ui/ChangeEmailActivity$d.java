package com.jalmetra.lifepoints.features.changeEmail.presentation.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Callback that does nothing and returns Unit; being stateless, one shared INSTANCE serves every
 * use.
 */
public final class ChangeEmailActivity$d extends Lambda implements Function0 {
    public static final ChangeEmailActivity$d INSTANCE = new ChangeEmailActivity$d();

    public ChangeEmailActivity$d() {
        super(0);
    }

    // Helpers
    public final void handle() { }

    // Override
    @Override
    public Object invoke() {
        handle();
        return Unit.INSTANCE;
    }
}

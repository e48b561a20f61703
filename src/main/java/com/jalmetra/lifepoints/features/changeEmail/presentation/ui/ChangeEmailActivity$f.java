package com.jalmetra.lifepoints.features.changeEmail.presentation.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Does nothing and returns Unit, like ChangeEmailActivity$d; its one stateless INSTANCE is shared
 * by every caller.
 */
public final class ChangeEmailActivity$f extends Lambda implements Function0 {
    public static final ChangeEmailActivity$f INSTANCE = new ChangeEmailActivity$f();

    public ChangeEmailActivity$f() {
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

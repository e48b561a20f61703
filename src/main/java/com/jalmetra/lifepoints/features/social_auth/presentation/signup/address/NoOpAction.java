/*
 * Singleton zero-argument callback whose invoke does nothing and returns Unit.
 * SignupAddressFragment passes it to the alert dialog for a slot that needs no action.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup.address;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog callback that does nothing.
 */
public final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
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

/*
 * A second do-nothing callback that returns Unit; showError passes its shared INSTANCE as the last
 * callback argument of the something-went-wrong alert.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class EmptyDismissAction extends Lambda implements Function0 {
    public static final EmptyDismissAction INSTANCE;

    static {
        INSTANCE = new EmptyDismissAction();
    }

    public EmptyDismissAction() {
        super(0);
    }

    public final void perform() {
    }

    @Override
    public Object invoke() {
        this.perform();
        return Unit.INSTANCE;
    }
}

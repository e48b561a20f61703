/*
 * Does nothing and returns Unit when invoked; showError passes its single shared INSTANCE to the
 * something-went-wrong alert as the callback just before the help-center one.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class EmptyAction extends Lambda implements Function0 {
    public static final EmptyAction INSTANCE;

    static {
        INSTANCE = new EmptyAction();
    }

    public EmptyAction() {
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

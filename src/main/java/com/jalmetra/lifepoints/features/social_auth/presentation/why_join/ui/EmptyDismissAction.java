package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import io.s_2;

import uo.a_2;

import vo.q_2;

/**
 * Stateless no-op run when the dialog is dismissed. Shared as a single instance.
 */
public final class EmptyDismissAction extends q_2 implements a_2 {
    public static final EmptyDismissAction INSTANCE;

    static {
        INSTANCE = new EmptyDismissAction();
    }

    public EmptyDismissAction() {
        super(0);
    }

    public final void invoke() {
    }

    @Override
    public Object q() {
        this.invoke();
        return s_2.a;
    }
}

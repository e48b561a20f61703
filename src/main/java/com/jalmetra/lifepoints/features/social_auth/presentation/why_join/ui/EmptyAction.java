package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import io.s_2;

import uo.a_2;

import vo.q_2;

/**
 * Stateless no-op for the dialog's OK button. One shared instance suffices.
 */
public final class EmptyAction extends q_2 implements a_2 {
    public static final EmptyAction INSTANCE;

    static {
        INSTANCE = new EmptyAction();
    }

    public EmptyAction() {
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

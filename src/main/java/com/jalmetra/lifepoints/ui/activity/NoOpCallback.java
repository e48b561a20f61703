package com.jalmetra.lifepoints.ui.activity;

import io.s_2;

import uo.a_2;

import vo.q_2;

/** Second no-op action passed to the error dialog in [SignUpResendEmail]. */
public final class NoOpCallback extends q_2 implements a_2 {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    public NoOpCallback() {
        super(0);
    }

    /**
     * Intentionally empty; q() still returns s_2.a.
     */
    public final void perform() {
    }

    @Override
    public Object q() {
        perform();
        return s_2.a;
    }
}

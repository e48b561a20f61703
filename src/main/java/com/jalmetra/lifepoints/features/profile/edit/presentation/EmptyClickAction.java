/*
 * Shared, stateless no-op callback: invoking it does nothing and returns Unit. The activity
 * substitutes its single INSTANCE for the OK action when showAlertWithDefaults has bit 8 set.
 */
package com.jalmetra.lifepoints.features.profile.edit.presentation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyClickAction extends Lambda<Unit> implements Function0<Unit> {
    public static final EmptyClickAction INSTANCE = new EmptyClickAction();

    public EmptyClickAction() {
        super(0);
    }


    public final void perform() {
    }

    @Override
    public Unit invoke() {
        perform();
        return Unit.INSTANCE;
    }
}

/*
 * Shared, stateless no-op callback that returns Unit. The activity passes its single INSTANCE as
 * the dismiss action of every alert built through showAlert, so dismissing an alert triggers
 * nothing more.
 */
package com.jalmetra.lifepoints.features.profile.edit.presentation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyDismissAction extends Lambda<Unit> implements Function0<Unit> {
    public static final EmptyDismissAction INSTANCE = new EmptyDismissAction();

    public EmptyDismissAction() {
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

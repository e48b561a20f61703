/*
 * Shared semantics block that exposes Compose test tags as Android resource ids.
 * LinkAccountActivity applies it on its root modifier so view-based test tools can find tagged
 * nodes.
 */
package com.jalmetra.lifepoints.features.redemption.ui.linkAccount;

import androidx.compose.ui.semantics.SemanticsProperties_androidKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SemanticsEnabler extends Lambda<Unit> implements Function1<SemanticsPropertyReceiver, Unit> {
    /**
     * Holds no state, so one instance serves every use.
     */
    public static final SemanticsEnabler INSTANCE = new SemanticsEnabler();
    
    public SemanticsEnabler() {
        super(1);
    }
    
    @Override
    public Unit invoke(SemanticsPropertyReceiver receiver) {
        applySemantics(receiver);
        return Unit.INSTANCE;
    }
    
    public final void applySemantics(SemanticsPropertyReceiver receiver) {
        SemanticsProperties_androidKt.setTestTagsAsResourceId(receiver, true);
    }
}

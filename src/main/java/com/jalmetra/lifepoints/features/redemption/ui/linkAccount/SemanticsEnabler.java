package com.jalmetra.lifepoints.features.redemption.ui.linkAccount;

import androidx.compose.ui.semantics.SemanticsProperties_androidKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

/**
 * Stateless semantics lambda shared through INSTANCE and applied to the root modifier of
 * LinkAccountActivity.
 */
public final class SemanticsEnabler extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<SemanticsPropertyReceiver, kotlin.Unit> {
    public static final com.jalmetra.lifepoints.features.redemption.ui.linkAccount.SemanticsEnabler INSTANCE = new SemanticsEnabler();
    
    public SemanticsEnabler() {
        super(1);
    }
    
    @java.lang.Override
    public kotlin.Unit invoke(SemanticsPropertyReceiver receiver) {
        applySemantics(receiver);
        return kotlin.Unit.INSTANCE;
    }
    
    public final void applySemantics(SemanticsPropertyReceiver receiver) {
        SemanticsProperties_androidKt.setTestTagsAsResourceId(receiver, true);
    }
}

package com.jalmetra.lifepoints.features.redemption.ui.linkAccount;

import w1.x_2;

/**
 * Stateless semantics lambda shared through INSTANCE and applied to the root modifier of
 * LinkAccountActivity.
 */
public final class SemanticsEnabler extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<w1.z_2, kotlin.Unit> {
    public static final com.jalmetra.lifepoints.features.redemption.ui.linkAccount.SemanticsEnabler INSTANCE = new SemanticsEnabler();
    
    public SemanticsEnabler() {
        super(1);
    }
    
    @java.lang.Override
    public kotlin.Unit invoke(w1.z_2 $this$semantics) {
        applySemantics($this$semantics);
        return kotlin.Unit.INSTANCE;
    }
    
    public final void applySemantics(w1.z_2 $this$semantics) {
        x_2.a($this$semantics, true);
    }
}

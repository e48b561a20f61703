package com.jalmetra.lifepoints.features.redemption.ui.linkAccount;

import extensions.ViewVisibilityKt;

import redemptionstatus.RedemptionStatus;

/**
 * Click handler for the link button. It keeps the method and the activity that opens the URL.
 */
public final class OpenLinkAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final com.jalmetra.lifepoints.features.redemption.ui.linkAccount.LinkAccountActivity activity;
    public final com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod redemptionMethod;
    
    public OpenLinkAction(com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod redemptionMethod, com.jalmetra.lifepoints.features.redemption.ui.linkAccount.LinkAccountActivity activity) {
        super(0);
        this.redemptionMethod = redemptionMethod;
        this.activity = activity;
    }
    
    // Opens the resolution link while verification is pending, else the link-account link.
    public final void openLink() {
        // Every status other than REQUIRES_VERIFICATION, including AVAILABLE, uses linkAccountUrl.
        // Whichever field is chosen is passed to openUrl as it is.
        String url = redemptionMethod.getStatus() == RedemptionStatus.REQUIRES_VERIFICATION
                ? redemptionMethod.getResolutionUrl() : redemptionMethod.getLinkAccountUrl();
        ViewVisibilityKt.openUrl(activity, url);
    }
    
    @java.lang.Override
    public kotlin.Unit invoke() {
        openLink();
        return kotlin.Unit.INSTANCE;
    }
}

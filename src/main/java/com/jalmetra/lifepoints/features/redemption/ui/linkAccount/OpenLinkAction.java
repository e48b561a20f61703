/*
 * Click handler for the link button on the link-account screen. It picks the resolution URL when
 * the method still requires verification, otherwise the link-account URL, and opens it from the
 * activity with openUrl.
 */
package com.jalmetra.lifepoints.features.redemption.ui.linkAccount;

import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod;

import extensions.ViewVisibilityKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import redemptionstatus.RedemptionStatus;

public final class OpenLinkAction extends Lambda<Unit> implements Function0<Unit> {
    /**
     * Holds the activity; a new instance is made on each composition of
     * LinkAccountActivity.Content.
     */
    public final LinkAccountActivity activity;
    public final RedemptionMethod redemptionMethod;
    
    public OpenLinkAction(RedemptionMethod redemptionMethod, LinkAccountActivity activity) {
        super(0);
        this.redemptionMethod = redemptionMethod;
        this.activity = activity;
    }
    
    // Opens the resolution link while verification is pending, else the link-account link.
    public final void openLink() {
        // Example: REQUIRES_VERIFICATION gives resolutionUrl, while AVAILABLE or any other status
        // gives linkAccountUrl.
        String url = redemptionMethod.getStatus() == RedemptionStatus.REQUIRES_VERIFICATION
                ? redemptionMethod.getResolutionUrl() : redemptionMethod.getLinkAccountUrl();
        ViewVisibilityKt.openUrl(activity, url);
    }
    
    @Override
    public Unit invoke() {
        openLink();
        return Unit.INSTANCE;
    }
}

/*
 * The one method the component implements to fill the injected fields of
 * RedemptionOptionsActivity.
 */
package redemptioninjection;

import com.jalmetra.lifepoints.features.redemption.ui.options.RedemptionOptionsActivity;

/** Members injection of RedemptionOptionsActivity, which its Hilt_RedemptionOptionsActivity base calls on the component. */
public interface RedemptionOptionsActivityInjector {
    void injectRedemptionOptionsActivity(RedemptionOptionsActivity redemptionOptionsActivity);
}

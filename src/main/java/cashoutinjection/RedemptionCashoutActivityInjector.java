/*
 * Declares the one call that sets the cashout activity's injected fields from the dependency
 * component.
 */
package cashoutinjection;

import com.jalmetra.lifepoints.features.redemption.ui.cashout.RedemptionCashoutActivity;

/** Members injection of RedemptionCashoutActivity, which its Hilt_RedemptionCashoutActivity base calls on the component. */
public interface RedemptionCashoutActivityInjector {
    void injectRedemptionCashoutActivity(RedemptionCashoutActivity redemptionCashoutActivity);
}

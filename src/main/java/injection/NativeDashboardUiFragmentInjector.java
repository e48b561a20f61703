/*
 * Declares the one call through which the component fills NativeDashboardUiFragment's injected
 * fields.
 */
package injection;

import com.jalmetra.lifepoints.ui.fragment.NativeDashboardUiFragment;

/** Members injection of NativeDashboardUiFragment, which its Hilt_NativeDashboardUiFragment base calls on the component. */
public interface NativeDashboardUiFragmentInjector {
    void inject(NativeDashboardUiFragment nativeDashboardUiFragment);
}

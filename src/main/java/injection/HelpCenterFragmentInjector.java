/*
 * Exposes a single inject method so the component can fill HelpCenterFragment's @Inject fields.
 */
package injection;

import com.jalmetra.lifepoints.ui.fragment.HelpCenterFragment;

/** Members injection of HelpCenterFragment, which its Hilt_HelpCenterFragment base calls on the component. */
public interface HelpCenterFragmentInjector {
    void inject(HelpCenterFragment helpCenterFragment);
}

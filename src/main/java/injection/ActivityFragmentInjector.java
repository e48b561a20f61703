/*
 * Declares the one call through which the component fills ActivityFragment's injected fields.
 */
package injection;

import com.jalmetra.lifepoints.ui.fragment.ActivityFragment;

/** Members injection of ActivityFragment, which its Hilt_ActivityFragment base calls on the component. */
public interface ActivityFragmentInjector {
    void inject(ActivityFragment activityFragment);
}

/*
 * Declares the one call through which the component fills DataUsageFragment's injected fields.
 */
package injection;

import com.jalmetra.lifepoints.ui.fragment.DataUsageFragment;

/** Members injection of DataUsageFragment, which its Hilt_DataUsageFragment base calls on the component. */
public interface DataUsageFragmentInjector {
    void inject(DataUsageFragment dataUsageFragment);
}

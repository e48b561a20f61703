/*
 * Injection entry point for HelpCenterActivity: the implementing component fills the passed
 * instance's dependencies.
 */
package di;

import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity;

/** Members injection of HelpCenterActivity, which its Hilt_HelpCenterActivity base calls on the component. */
public interface HelpCenterActivityComponent {
    void injectHelpCenterActivity(HelpCenterActivity helpCenterActivity);
}

/*
 * One method that takes a ConfirmChangeEmailActivity instance so the implementing component can
 * fill in its injected dependencies.
 */
package di;

import com.jalmetra.lifepoints.ui.activity.ConfirmChangeEmailActivity;

/** Members injection of ConfirmChangeEmailActivity, which its Hilt_ConfirmChangeEmailActivity base calls on the component. */
public interface ConfirmChangeEmailActivityComponent {
    void injectConfirmChangeEmailActivity(ConfirmChangeEmailActivity confirmChangeEmailActivity);
}

/*
 * Declares the injection call for ConfirmRegisterActivity: the implementing component receives the
 * instance and sets its dependencies.
 */
package di;

import com.jalmetra.lifepoints.ui.activity.ConfirmRegisterActivity;

/** Members injection of ConfirmRegisterActivity, which its Hilt_ConfirmRegisterActivity base calls on the component. */
public interface ConfirmRegisterActivityComponent {
    void injectConfirmRegisterActivity(ConfirmRegisterActivity confirmRegisterActivity);
}

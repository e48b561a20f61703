/*
 * Declares the one call through which a component fills a ChangePasswordActivity instance's
 * injected members.
 */
package zg;

import com.jalmetra.lifepoints.features.changePassword.presentation.ui.ChangePasswordActivity;

/** Members injection of ChangePasswordActivity, which its Hilt_ChangePasswordActivity base calls on the component. */
public interface ChangePasswordActivity_GeneratedInjector {
    void inject(ChangePasswordActivity changePasswordActivity);
}

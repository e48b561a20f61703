/*
 * Exposes a single inject method so the component can fill ResetPassword's @Inject fields.
 */
package injectors;

import com.jalmetra.lifepoints.ui.activity.ResetPassword;

/** Members injection of ResetPassword, which its Hilt_ResetPassword base calls on the component. */
public interface ResetPassword_GeneratedInjector {
    void injectResetPassword(ResetPassword resetPassword);
}

/*
 * Declares the one call through which the component fills the injected fields of
 * RegistrationVerificationActivity before the activity uses them.
 */
package injectors;

import com.jalmetra.lifepoints.ui.activity.RegistrationVerificationActivity;

/** Members injection of RegistrationVerificationActivity, which its Hilt_RegistrationVerificationActivity base calls on the component. */
public interface RegistrationVerificationActivity_GeneratedInjector {
    void injectRegistrationVerificationActivity(RegistrationVerificationActivity registrationVerificationActivity);
}

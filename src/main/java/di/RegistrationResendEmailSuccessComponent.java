/*
 * Declares the injection call for RegistrationResendEmailSuccess; the implementing component
 * receives that instance and supplies its dependencies.
 */
package di;

import com.jalmetra.lifepoints.ui.activity.RegistrationResendEmailSuccess;

/** Members injection of RegistrationResendEmailSuccess, which its Hilt_RegistrationResendEmailSuccess base calls on the component. */
public interface RegistrationResendEmailSuccessComponent {
    void injectRegistrationResendEmailSuccess(RegistrationResendEmailSuccess registrationResendEmailSuccess);
}

/*
 * Exposes a single inject method so the component can fill SignUpResendEmail's @Inject fields.
 */
package injectors;

import com.jalmetra.lifepoints.ui.activity.SignUpResendEmail;

/** Members injection of SignUpResendEmail, which its Hilt_SignUpResendEmail base calls on the component. */
public interface SignUpResendEmail_GeneratedInjector {
    void injectSignUpResendEmail(SignUpResendEmail signUpResendEmail);
}

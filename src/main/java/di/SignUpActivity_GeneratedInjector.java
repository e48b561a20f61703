/*
 * Injection entry point for SignUpActivity: the implementing component fills the passed instance's
 * dependencies.
 */
package di;

import com.jalmetra.lifepoints.features.social_auth.presentation.signup.SignUpActivity;

/** Members injection of SignUpActivity, which its Hilt_SignUpActivity base calls on the component. */
public interface SignUpActivity_GeneratedInjector {
    void injectSignUpActivity(SignUpActivity signUpActivity);
}

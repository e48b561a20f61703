/*
 * Declares the one call through which the component fills SignUpMainPageActivity's injected fields
 * before the activity uses them.
 */
package injectors;

import com.jalmetra.lifepoints.ui.activity.SignUpMainPageActivity;

/** Members injection of SignUpMainPageActivity, which its Hilt_SignUpMainPageActivity base calls on the component. */
public interface SignUpMainPageActivity_GeneratedInjector {
    void injectSignUpMainPageActivity(SignUpMainPageActivity signUpMainPageActivity);
}

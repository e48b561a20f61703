/*
 * Declares the one call through which a component fills a ForgotPassword instance's injected
 * members.
 */
package wh;

import com.jalmetra.lifepoints.features.forgotPassword.presentation.ui.ForgotPassword;

/** Members injection of ForgotPassword, which its Hilt_ForgotPassword base calls on the component. */
public interface ForgotPassword_GeneratedInjector {
    void inject(ForgotPassword forgotPassword);
}

/*
 * Declares the one call through which the component fills NormalLoginActivity's injected fields
 * before the activity uses them.
 */
package logininjection;

import com.jalmetra.lifepoints.features.social_auth.presentation.login.ui.NormalLoginActivity;

/** Members injection of NormalLoginActivity, which its Hilt_NormalLoginActivity base calls on the component. */
public interface NormalLoginActivityInjector {
    void injectNormalLoginActivity(NormalLoginActivity normalLoginActivity);
}

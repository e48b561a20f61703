/*
 * Exposes a single inject method so the component can fill SocialLoginFragment's @Inject fields
 * before it uses them.
 */
package logininjection;

import com.jalmetra.lifepoints.features.social_auth.presentation.login.ui.SocialLoginFragment;

/** Members injection of SocialLoginFragment, which its Hilt_SocialLoginFragment base calls on the component. */
public interface SocialLoginFragmentInjector {
    void injectSocialLoginFragment(SocialLoginFragment socialLoginFragment);
}

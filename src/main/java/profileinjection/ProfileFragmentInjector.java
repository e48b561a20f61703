/*
 * The one method the component implements to fill ProfileFragment's injected fields.
 */
package profileinjection;

import com.jalmetra.lifepoints.features.profile.view.presentation.ui.fragment.ProfileFragment;

/** Members injection of ProfileFragment, which its Hilt_ProfileFragment base calls on the component. */
public interface ProfileFragmentInjector {
    void injectProfileFragment(ProfileFragment profileFragment);
}

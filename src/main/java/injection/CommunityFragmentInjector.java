/*
 * Exposes a single inject method so the component can fill CommunityFragment's @Inject fields.
 */
package injection;

import com.jalmetra.lifepoints.ui.fragment.CommunityFragment;

/** Members injection of CommunityFragment, which its Hilt_CommunityFragment base calls on the component. */
public interface CommunityFragmentInjector {
    void inject(CommunityFragment communityFragment);
}

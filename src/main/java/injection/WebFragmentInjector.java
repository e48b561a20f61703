/*
 * Exposes a single inject method so the component fills WebFragment's @Inject fields.
 */
package injection;

import com.jalmetra.lifepoints.ui.fragment.WebFragment;

/** Members injection of WebFragment, which its Hilt_WebFragment base calls on the component. */
public interface WebFragmentInjector {
    void inject(WebFragment webFragment);
}

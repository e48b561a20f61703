/*
 * Declares the one call through which the component fills SplashScreenActivity's injected fields
 * before it runs.
 */
package injectors;

import com.jalmetra.lifepoints.ui.activity.SplashScreenActivity;

/** Members injection of SplashScreenActivity, which its Hilt_SplashScreenActivity base calls on the component. */
public interface SplashScreenActivity_GeneratedInjector {
    void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity);
}

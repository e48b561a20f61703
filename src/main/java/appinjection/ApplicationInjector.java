/*
 * Declares the single call that fills the application object's injected members from the
 * dependency component.
 */
package appinjection;

import com.jalmetra.lifepoints.ui.application.LifePointsApplication;

/** Members injection of LifePointsApplication, which its Hilt_LifePointsApplication base calls on the component. */
public interface ApplicationInjector {
    void inject(LifePointsApplication lifePointsApplication);
}

/*
 * Declares the single injection entry point for ChangeEmailActivity; the implementing component
 * receives the instance and supplies its dependencies.
 */
package di;

import com.jalmetra.lifepoints.features.changeEmail.presentation.ui.ChangeEmailActivity;

/** Members injection of ChangeEmailActivity, which its Hilt_ChangeEmailActivity base calls on the component. */
public interface ChangeEmailActivityComponent {
    void injectChangeEmailActivity(ChangeEmailActivity changeEmailActivity);
}

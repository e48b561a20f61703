/*
 * One-method contract through which the implementing component hands EditProfileActivity its
 * injected dependencies on the passed instance.
 */
package di;

import com.jalmetra.lifepoints.features.profile.edit.presentation.EditProfileActivity;

/** Members injection of EditProfileActivity, which its Hilt_EditProfileActivity base calls on the component. */
public interface EditProfileActivityInjector {
    void injectEditProfileActivity(EditProfileActivity editProfileActivity);
}

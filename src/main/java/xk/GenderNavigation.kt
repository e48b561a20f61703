/*
 * Builds the navigation to the gender step, passing the registration source under the
 * "registrationSource" bundle key.
 */
package xk

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource
import qk.StepDirections

object GenderNavigation {
    fun toDirections(source: RegistrationSource): NavDirections = StepDirections(R.id.gender, bundleOf("registrationSource" to source))
}

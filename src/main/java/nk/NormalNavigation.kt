/*
 * Builds the sign-up graph's direction to the terms step, with the registration source under the
 * key registrationSource.
 */
package nk

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource
import qk.StepDirections

object NormalNavigation {
    fun toTerms(source: RegistrationSource): NavDirections = StepDirections(R.id.terms, bundleOf("registrationSource" to source))
}

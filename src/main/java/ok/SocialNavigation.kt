/*
 * Builds the sign-up graph's directions for the social path, to the password step or to the terms
 * step, both with the registration source under registrationSource.
 */
package ok

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource
import qk.StepDirections

object SocialNavigation {
    fun toPassword(source: RegistrationSource): NavDirections = StepDirections(R.id.password, bundleOf("registrationSource" to source))

    fun toTerms(source: RegistrationSource): NavDirections = StepDirections(R.id.terms, bundleOf("registrationSource" to source))
}

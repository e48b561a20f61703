/*
 * Builds the navigation step to the why-join screen, carrying its parameters in the bundle under
 * the "params" key.
 */
package al

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui.WhyJoinParams
import qk.StepDirections

object WhyJoinNavigation {
    fun toWhyJoin(params: WhyJoinParams): NavDirections = StepDirections(R.id.whyJoin, bundleOf("params" to params))
}

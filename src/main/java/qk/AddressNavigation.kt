/*
 * StepDirections is the NavDirections shared by all three navigation objects. The destination id
 * serves as the action id, so navigation goes straight to that destination.
 */
package qk

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource

/** Goes to the [destination] step of the sign-up graph with its arguments. */
class StepDirections(private val destination: Int, private val args: Bundle) : NavDirections {
    override fun getActionId(): Int = destination
    override fun getArguments(): Bundle = args
}

object AddressNavigation {
    /**
     * Unlike the other steps, the address step gets the source under the key source.
     */
    fun toDirections(source: RegistrationSource): NavDirections = StepDirections(R.id.address, bundleOf("source" to source))
}

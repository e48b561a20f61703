/*
 * Gives the why-join fragment a lazily built fragment component and a view-model factory wrapped
 * by Hilt's default factories. It also reads the step's params from a navigation bundle.
 */
package whyjoin

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui.WhyJoinParams
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/** Base of the why-join step: its view models come from the app's view-model factory. */
open class BaseWhyJoinFragment : Fragment(), GeneratedComponentManager<Any> {
    private val componentManager by lazy { FragmentComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * The fragment's own default factory is passed in as the delegate, so a view model without
     * injection can still be built through it.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}

data class WhyJoinFragmentArgs(val params: WhyJoinParams) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = WhyJoinFragmentArgs(bundle.getParcelable("params")!!)
    }
}

/*
 * Finds the fragment currently shown in a container, looking through a navigation host to the
 * destination it displays.
 */
package fm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment

/** The fragment in container [id]; for a NavHostFragment, the destination it shows. */
@Suppress("UNCHECKED_CAST")
fun <T : Fragment> FragmentManager.findFragment(id: Int): T? {
    val fragment = findFragmentById(id)
    // Returns null if the container is empty or the host has no primary navigation fragment. The
    // cast is unchecked, so asking for the wrong T fails only where the result is used.
    return (if (fragment is NavHostFragment) fragment.childFragmentManager.primaryNavigationFragment else fragment) as T?
}

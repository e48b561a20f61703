/*
 * Serves the given fragment instances as pages by position. Each position always returns the same
 * instance, and the page count is fixed at construction.
 */
package yl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The main screen's tab pages, in the order given. */
class DefaultPagerAdapter(activity: FragmentActivity, private vararg val pages: Fragment) : FragmentStateAdapter(activity) {
    override fun getItemCount() = pages.size

    override fun createFragment(position: Int) = pages[position]
}

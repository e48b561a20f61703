package com.jalmetra.lifepoints.ui.viewmodel

import dashboard.DashboardListItem

/**
 * Same as ProfilerKeyThenScoreComparator: score matters only when the wrapped comparator returns
 * 0.
 */
public class ProfilerKeyThenScoreComparatorB<T>(private val comparator: Comparator<DashboardListItem.Entry>) : Comparator<DashboardListItem.Entry> {
    override fun compare(a: DashboardListItem.Entry, b: DashboardListItem.Entry): Int {
        val compare = comparator.compare(a, b)
        return if (compare == 0) compareValues(a.score(), b.score()) else compare
    }
}

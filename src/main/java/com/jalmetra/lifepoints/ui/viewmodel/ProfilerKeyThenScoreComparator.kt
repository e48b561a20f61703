package com.jalmetra.lifepoints.ui.viewmodel

import dashboard.DashboardListItem

/**
 * The wrapped comparator decides first. Ascending score, with nulls first, only breaks ties.
 */
public class ProfilerKeyThenScoreComparator<T>(private val comparator: Comparator<DashboardListItem.Entry>) : Comparator<DashboardListItem.Entry> {
    override fun compare(a: DashboardListItem.Entry, b: DashboardListItem.Entry): Int {
        val compare = comparator.compare(a, b)
        return if (compare == 0) compareValues(a.score(), b.score()) else compare
    }
}

package com.jalmetra.lifepoints.ui.viewmodel

import dashboard.DashboardListItem

/**
 * Ascending key order with null keys first, as in ProfilerKeyComparator.
 */
public class ProfilerKeyComparatorC<T> : Comparator<DashboardListItem.Entry> {
    override fun compare(a: DashboardListItem.Entry, b: DashboardListItem.Entry): Int {
        return compareValues(a.key(), b.key())
    }
}

package com.jalmetra.lifepoints.ui.viewmodel

import dashboard.DashboardListItem

/**
 * Orders entries by ascending key, and compareValues puts null keys first.
 */
public class ProfilerKeyComparator<T> : Comparator<DashboardListItem.Entry> {
    override fun compare(a: DashboardListItem.Entry, b: DashboardListItem.Entry): Int {
        return compareValues(a.key(), b.key())
    }
}

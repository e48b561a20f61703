/*
 * Concrete Room database that hands the same five table names to the invalidation tracker and to
 * the table clear, with empty shadow-table and view maps; the two lists must change together.
 */
package com.jalmetra.lifepoints.data.db;

import androidx.room.InvalidationTracker;

import java.util.HashMap;
import java.util.Set;

public final class LifePointsDatabase_Impl extends LifePointsDatabase {
    @Override // RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "panelist", "panelist_attributes", "panelist_details", "reward", "reward_balance");
    }

    @Override
    public void clearAllTables() {
        performClear(false, "panelist", "panelist_attributes", "panelist_details", "reward", "reward_balance");
    }
}

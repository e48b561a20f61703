package com.jalmetra.lifepoints.data.db;

import androidx.room.RoomDatabase;

/**
 * Abstract base; the concrete subclass names the tables by overriding createInvalidationTracker().
 */
public abstract class LifePointsDatabase extends RoomDatabase {
    public static final Companion Companion = new Companion();
    /**
     * Shared static monitor; every holder of this class sees the same instance.
     */
    public static final Object lock = new Object();

    public static final class Companion {
        public Companion() {
        }
    }
}

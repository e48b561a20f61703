/*
 * Keeps the migration flag in memory only. It starts false on every process start, and the
 * @Singleton scope gives every injection point the same instance.
 */
package uj

import javax.inject.Inject
import javax.inject.Singleton

/** Whether the signed-in panelist's account has moved to Jade, for this run of the app. */
@Singleton
class MigrationStateLocalDataSource @Inject constructor() {
    @Volatile
    private var migrated = false

    fun saveMigrationState(migrated: Boolean) {
        this.migrated = migrated
    }

    fun getMigrationState(): Boolean = migrated
}

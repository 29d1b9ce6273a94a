package androidx.room

/**
 * Clears the given tables in an IMMEDIATE transaction, then checkpoints and vacuums the database
 * when no outer transaction is open.
 */
internal suspend fun WalCheckpointAction(
    database: s0_2,
    roomDatabase: i0,
    deferForeignKeys: Boolean,
    tableNames: Array<String>,
) {
    val wasSaved = database.b()
    if (!wasSaved) {
        roomDatabase.invalidationTracker.a()
    }
    database.d(r0_2.IMMEDIATE) {
        ClearAllTablesAction(this, deferForeignKeys, tableNames)
    }
    // When b() is true, the checkpoint, VACUUM and tracker call below are skipped, since SQLite
    // refuses VACUUM inside an open transaction.
    if (database.b()) {
        return
    }
    // After removing all the rows, run a full WAL checkpoint.
    j3.f_2.p(database, "PRAGMA wal_checkpoint(FULL)")
    // Then vacuum the database.
    j3.f_2.p(database, "VACUUM")
    val invalidationTracker = roomDatabase.invalidationTracker
    invalidationTracker.c.e(invalidationTracker.f, invalidationTracker.g)
}

// Moved here from SuspendActionLambda.kt: Room's WAL checkpoint entry, on Room's internal i0.
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun runWalCheckpoint(
    roomDatabase: i0,
    deferForeignKeys: Boolean,
    tableNames: Array<String>,
) {
    roomDatabase.connectionManager.f.l(false) {
        WalCheckpointAction(this, roomDatabase, deferForeignKeys, tableNames)
    }
}

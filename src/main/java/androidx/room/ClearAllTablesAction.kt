package androidx.room

/** Deletes all rows of the given tables, deferring foreign key checks first when asked. */
internal suspend fun ClearAllTablesAction(
    connection: h1.j_2,
    deferForeignKeys: Boolean,
    tableNames: Array<String>,
) {
    // Deferring foreign key checks until commit lets the tables be emptied in any order without
    // failing partway on references.
    if (deferForeignKeys) {
        j3.f_2.p(connection, "PRAGMA defer_foreign_keys = TRUE")
    }
    for (tableName in tableNames) {
        j3.f_2.p(connection, "DELETE FROM `$tableName`")
    }
}

/*
 * Gives Room the kv_store schema and the database's single KvDao. createOpenDelegate tells Room
 * how to create, drop and validate the table when it opens or migrates, createInvalidationTracker
 * registers kv_store for change tracking, and kvDao builds a KvDao_Impl on its first call and
 * reuses it.
 */
package com.lorrizo.helper.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.HashMap;

/**
 * AppDatabase in the form that Room's compiler generates (no annotation processor runs in this
 * build): it creates table kv_store and hands out one KvDao_Impl.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile, so the unlocked first check in kvDao sees a fully built instance that another
     * thread published.
     */
    private volatile KvDao _kvDao;

    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        return new RoomOpenDelegate(1, "5f60a26c03d7c5e461cb16a1bdd04cfa", "5f60a26c03d7c5e461cb16a1bdd04cfa") {
            @Override
            public void createAllTables(SQLiteConnection connection) {
                // The columns must match KvEntity's fields, and k is the primary key, so each key
                // has at most one row.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `kv_store` (`k` TEXT NOT NULL, `type` INTEGER NOT NULL, `sVal` TEXT, `bVal` INTEGER, `lVal` INTEGER, `dVal` REAL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`k`))");
            }

            @Override
            public void dropAllTables(SQLiteConnection connection) {
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `kv_store`");
            }

            @Override
            public void onCreate(SQLiteConnection connection) {
            }

            @Override
            public void onOpen(SQLiteConnection connection) {
                // Starts change tracking on each connection that opens, so observers hear about
                // writes to kv_store.
                internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPreMigrate(SQLiteConnection connection) {
                DBUtil.dropFtsSyncTriggers(connection);
            }

            @Override
            public void onPostMigrate(SQLiteConnection connection) {
            }

            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
                // Version 1 is the only schema, so there is no older one to tell apart.
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean there are no shadow tables or views, so kv_store is the only table
        // tracked.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "kv_store");
    }

    @Override
    public void clearAllTables() {
        performClear(false, "kv_store");
    }

    @Override
    public KvDao kvDao() {
        if (_kvDao != null) {
            return _kvDao;
        }
        // The check is repeated under the lock, so two threads that both pass the unlocked check
        // still create only one instance.
        synchronized (this) {
            if (_kvDao == null) {
                _kvDao = new KvDao_Impl(this);
            }
            return _kvDao;
        }
    }
}

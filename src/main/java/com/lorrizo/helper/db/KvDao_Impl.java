package com.lorrizo.helper.db;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.t0_2;

import coroutines.Continuation;

import core.UnitValue;

import dbutil.ChangeCounter;
import dbutil.ErrorReporter;
import dbutil.TraceLog;

import app.coroutines.ChatDispatchFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.topic.ValueMapper;

import sqlite.SqlResultCallback;
import sqlite.SqlStatement;

/**
 * Room access object for the kv_store table. Each public method passes a static perform* body to
 * TraceLog.execute. Reads pass (true, false) and writes pass (false, true) as the last two
 * arguments.
 */
public final class KvDao_Impl implements KvDao {
    private final RoomDatabase __db;
    private final EntityInsertAdapter __insertAdapterOfKvEntity;

    public KvDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfKvEntity = new EntityInsertAdapter() {
            @Override
            public String createQuery() {
                // On a uniqueness conflict, OR REPLACE swaps the old row for this one, so
                // createdAt is whatever the entity carries, not the stored value.
                return "INSERT OR REPLACE INTO `kv_store` (`k`,`type`,`sVal`,`bVal`,`lVal`,`dVal`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SqlStatement statement, Object obj) {
                // Untyped bridge: anything other than a KvEntity fails the cast with
                // ClassCastException.
                bind(statement, (KvEntity) obj);
            }

            public void bind(SqlStatement statement, KvEntity entity) {
                if (entity.getK() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getK());
                }
                // Placeholder indexes are 1-based and follow the column list order in createQuery.
                statement.bindLong(2, entity.getType());
                if (entity.getSVal() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getSVal());
                }
                Boolean bVal = entity.getBVal();
                // Booleans are stored as 1 or 0, and null stays SQL NULL. On read, any nonzero
                // value becomes true.
                Integer bValInt = bVal == null ? null : Integer.valueOf(bVal.booleanValue() ? 1 : 0);
                if (bValInt == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, bValInt.intValue());
                }
                if (entity.getLVal() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getLVal().longValue());
                }
                if (entity.getDVal() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindDouble(entity.getDVal().doubleValue());
                }
                statement.bindLong(7, entity.getCreatedAt());
                statement.bindLong(8, entity.getUpdatedAt());
            }
        };
    }

    @Override // com.lorrizo.helper.db.KvDao
    public Object upsert(final KvEntity entity, Continuation<? super UnitValue> continuation) {
        return TraceLog.execute(this.__db, continuation, new ChatDispatchFunction(2, this, entity), false, true);
    }

    public static UnitValue performUpsert(KvDao_Impl dao, KvEntity entity, SqlResultCallback connection) {
        dao.__insertAdapterOfKvEntity.insert(connection, entity);
        return UnitValue.INSTANCE;
    }

    @Override // com.lorrizo.helper.db.KvDao
    public Object get(String k, Continuation<? super KvEntity> continuation) {
        return TraceLog.execute(this.__db, continuation, new ValueMapper(k, 4), true, false);
    }

    public static KvEntity performGet(String k, SqlResultCallback connection) {
        KvEntity kvEntity;
        // A null key binds NULL, and `k = NULL` never matches, so the result is null. The same
        // holds for delete (0 rows) and exists (false).
        SqlStatement statement = connection.prepare("SELECT * FROM kv_store WHERE k = ? LIMIT 1");
        try {
            if (k == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, k);
            }
            // Indexes are looked up by name, so the column order of SELECT * does not matter.
            int kIndex = ErrorReporter.columnIndex(statement, "k");
            int typeIndex = ErrorReporter.columnIndex(statement, "type");
            int sValIndex = ErrorReporter.columnIndex(statement, "sVal");
            int bValIndex = ErrorReporter.columnIndex(statement, "bVal");
            int lValIndex = ErrorReporter.columnIndex(statement, "lVal");
            int dValIndex = ErrorReporter.columnIndex(statement, "dVal");
            int createdAtIndex = ErrorReporter.columnIndex(statement, "createdAt");
            int updatedAtIndex = ErrorReporter.columnIndex(statement, "updatedAt");
            Boolean bVal = null;
            if (statement.step()) {
                String key = statement.isNull(kIndex) ? null : statement.getText(kIndex);
                int type = (int) statement.getLong(typeIndex);
                String sVal = statement.isNull(sValIndex) ? null : statement.getText(sValIndex);
                Integer bValInt = statement.isNull(bValIndex) ? null : Integer.valueOf((int) statement.getLong(bValIndex));
                if (bValInt != null) {
                    // Any nonzero stored value reads back as true, for example 2 becomes true.
                    bVal = Boolean.valueOf(bValInt.intValue() != 0);
                }
                Long lVal = statement.isNull(lValIndex) ? null : Long.valueOf(statement.getLong(lValIndex));
                kvEntity = new KvEntity(key, type, sVal, bVal, lVal, statement.isNull(dValIndex) ? null : Double.valueOf(statement.getDouble(dValIndex)), statement.getLong(createdAtIndex), statement.getLong(updatedAtIndex));
            } else {
                kvEntity = null;
            }
            return kvEntity;
        } finally {
            // Closes the statement even when binding, stepping or reading throws.
            statement.close();
        }
    }

    @Override // com.lorrizo.helper.db.KvDao
    public Object listByPrefix(final String prefix, final int limit, Continuation<? super List<KvEntity>> continuation) {
        return TraceLog.execute(this.__db, continuation, connection -> performListByPrefix(prefix, limit, (SqlResultCallback) connection), true, false);
    }

    public static List performListByPrefix(String prefix, int limit, SqlResultCallback connection) {
        // The prefix is a LIKE pattern, so `%` and `_` inside it act as wildcards. SQLite LIKE
        // ignores ASCII case by default. A null prefix makes the pattern NULL, which matches
        // nothing. Rows come newest updatedAt first. For example, prefix "user." with limit 2
        // gives the two most recently updated keys starting with "user.". In SQLite a negative
        // LIMIT means no limit.
        SqlStatement statement = connection.prepare("SELECT * FROM kv_store WHERE k LIKE ? || '%' ORDER BY updatedAt DESC LIMIT ?");
        try {
            if (prefix == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, prefix);
            }
            statement.bindLong(2, limit);
            int kIndex = ErrorReporter.columnIndex(statement, "k");
            int typeIndex = ErrorReporter.columnIndex(statement, "type");
            int sValIndex = ErrorReporter.columnIndex(statement, "sVal");
            int bValIndex = ErrorReporter.columnIndex(statement, "bVal");
            int lValIndex = ErrorReporter.columnIndex(statement, "lVal");
            int dValIndex = ErrorReporter.columnIndex(statement, "dVal");
            int createdAtIndex = ErrorReporter.columnIndex(statement, "createdAt");
            int updatedAtIndex = ErrorReporter.columnIndex(statement, "updatedAt");
            // With no matches this returns an empty list, never null.
            ArrayList arrayList = new ArrayList();
            while (statement.step()) {
                String key = statement.isNull(kIndex) ? null : statement.getText(kIndex);
                int type = (int) statement.getLong(typeIndex);
                String sVal = statement.isNull(sValIndex) ? null : statement.getText(sValIndex);
                Integer bValInt = statement.isNull(bValIndex) ? null : Integer.valueOf((int) statement.getLong(bValIndex));
                Boolean bVal = bValInt == null ? null : Boolean.valueOf(bValInt.intValue() != 0);
                Long lVal = statement.isNull(lValIndex) ? null : Long.valueOf(statement.getLong(lValIndex));
                Double dVal = statement.isNull(dValIndex) ? null : Double.valueOf(statement.getDouble(dValIndex));
                long createdAt = statement.getLong(createdAtIndex);
                long updatedAt = statement.getLong(updatedAtIndex);
                KvEntity kvEntity = new KvEntity(key, type, sVal, bVal, lVal, dVal, createdAt, updatedAt);
                arrayList.add(kvEntity);
            }
            return arrayList;
        } finally {
            statement.close();
        }
    }

    @Override // com.lorrizo.helper.db.KvDao
    public Object delete(String k, Continuation<? super Integer> continuation) {
        return TraceLog.execute(this.__db, continuation, new ValueMapper(k, 2), false, true);
    }

    public static Integer performDelete(String k, SqlResultCallback connection) {
        SqlStatement statement = connection.prepare("DELETE FROM kv_store WHERE k = ?");
        try {
            if (k == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, k);
            }
            // Step runs the delete. The count that follows is the number of rows this statement
            // removed, 0 when the key was absent.
            statement.step();
            return ChangeCounter.changes(connection);
        } finally {
            statement.close();
        }
    }

    @Override // com.lorrizo.helper.db.KvDao
    public Object clear(Continuation<? super UnitValue> continuation) {
        return TraceLog.execute(this.__db, continuation, new t0_2(15), false, true);
    }

    public static UnitValue performClear(SqlResultCallback connection) {
        // Removes every row and reports no count.
        SqlStatement statement = connection.prepare("DELETE FROM kv_store");
        try {
            statement.step();
            return UnitValue.INSTANCE;
        } finally {
            statement.close();
        }
    }

    @Override // com.lorrizo.helper.db.KvDao
    public Object exists(String k, Continuation<? super Boolean> continuation) {
        return TraceLog.execute(this.__db, continuation, new ValueMapper(k, 3), true, false);
    }

    public static Boolean performExists(String k, SqlResultCallback connection) {
        // EXISTS yields one row holding 0 or 1, so result stays null only if no row comes back.
        SqlStatement statement = connection.prepare("SELECT EXISTS(SELECT 1 FROM kv_store WHERE k = ?)");
        Boolean result = null;
        try {
            if (k == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, k);
            }
            if (statement.step()) {
                Integer count = statement.isNull(0) ? null : Integer.valueOf((int) statement.getLong(0));
                if (count != null) {
                    boolean z = true;
                    if (count.intValue() == 0) {
                        z = false;
                    }
                    result = Boolean.valueOf(z);
                }
            }
            return result;
        } finally {
            statement.close();
        }
    }

    /**
     * Every column maps to a built-in type, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

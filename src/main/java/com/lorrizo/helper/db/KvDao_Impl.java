/*
 * Stores and reads KvEntity rows in the kv_store table, where each row holds a key, an integer
 * type, four nullable value columns and two long timestamps. Every public method hands a function
 * to DBUtil.performSuspending together with the Room database and the caller's continuation. The
 * static methods below each take a SQLiteConnection, prepare one statement, bind its parameters,
 * step it and close it in a finally block. Upsert goes through one shared insert adapter, while
 * lookup, prefix listing, delete, clear and existence checks each prepare their own SQL. Nullable
 * strings are bound as NULL or text, and the boolean column is stored as an integer.
 */
package com.lorrizo.helper.db;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.coroutines.ChatDispatchFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.topic.ValueMapper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room access object for the kv_store table. Each public method passes a static body to
 * DBUtil.performSuspending. Reads pass (true, false) and writes pass (false, true) as its
 * isReadOnly and inTransaction arguments.
 */
public final class KvDao_Impl implements KvDao {
    /**
     * Database handed to every DBUtil.performSuspending call; Room supplies the SQLiteConnection
     * that the static bodies work on.
     */
    private final RoomDatabase __db;
    /**
     * Built once per DAO and reused by every upsert; it pairs the insert SQL with the binder that
     * maps a KvEntity onto its eight placeholders.
     */
    private final EntityInsertAdapter __insertAdapterOfKvEntity;

    public KvDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfKvEntity = new EntityInsertAdapter() {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that conflicts with a unique or primary-key
                // constraint is deleted and this one inserted, so a duplicate key does not fail
                // and the incoming createdAt replaces the stored one.
                return "INSERT OR REPLACE INTO `kv_store` (`k`,`type`,`sVal`,`bVal`,`lVal`,`dVal`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SQLiteStatement statement, Object obj) {
                // Untyped entry point casts and delegates; anything that is not a KvEntity throws
                // ClassCastException here.
                bind(statement, (KvEntity) obj);
            }

            // Placeholders 1 to 8 follow the column list in createQuery, so a new column means
            // changing the SQL and this order together. type, createdAt and updatedAt are
            // primitives and are always bound; the other fields go in as NULL when null.
            public void bind(SQLiteStatement statement, KvEntity entity) {
                if (entity.getK() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getK());
                }
                statement.bindLong(2, entity.getType());
                if (entity.getSVal() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getSVal());
                }
                Boolean bVal = entity.getBVal();
                // Booleans are stored as integers: true becomes 1, false becomes 0, and null stays
                // NULL; the readers turn any non-zero value back into true.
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
                    statement.bindDouble(6, entity.getDVal().doubleValue());
                }
                statement.bindLong(7, entity.getCreatedAt());
                statement.bindLong(8, entity.getUpdatedAt());
            }
        };
    }

    // The merged lambda classes are untyped (Object to Object), so they are passed raw.
    @Override // com.lorrizo.helper.db.KvDao
    public Object upsert(final KvEntity entity, Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(this.__db, false, true, (Function1) new ChatDispatchFunction(2, this, entity), continuation);
    }

    /**
     * Write body for upsert; being static, it takes the DAO explicitly to reach the adapter, and
     * it returns Unit.INSTANCE as the value for the Unit continuation.
     */
    public static Unit insertEntity(KvDao_Impl dao, KvEntity entity, SQLiteConnection connection) {
        dao.__insertAdapterOfKvEntity.insert(connection, entity);
        return Unit.INSTANCE;
    }

    @Override // com.lorrizo.helper.db.KvDao
    public Object get(String k, Continuation<? super KvEntity> continuation) {
        return DBUtil.performSuspending(this.__db, true, false, (Function1) new ValueMapper(k, 4), continuation);
    }

    public static KvEntity runGet(String k, SQLiteConnection connection) {
        KvEntity kvEntity;
        // LIMIT 1 caps the lookup at one row; a key bound as NULL never matches, because k = NULL
        // is not true in SQL, so a null key yields null.
        SQLiteStatement statement = connection.prepare("SELECT * FROM kv_store WHERE k = ? LIMIT 1");
        try {
            if (k == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, k);
            }
            // Column positions are looked up by name before stepping, so the column order of
            // SELECT * does not matter; a renamed or dropped column throws here.
            int kIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "k");
            int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
            int sValIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sVal");
            int bValIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bVal");
            int lValIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lVal");
            int dValIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "dVal");
            int createdAtIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
            int updatedAtIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
            // Declared outside the row branch so it stays null when the bVal column holds NULL.
            Boolean bVal = null;
            if (statement.step()) {
                String key = statement.isNull(kIndex) ? null : statement.getText(kIndex);
                // type is read as a long and narrowed to int, so a stored value outside int range
                // wraps.
                int type = (int) statement.getLong(typeIndex);
                String sVal = statement.isNull(sValIndex) ? null : statement.getText(sValIndex);
                Integer bValInt = statement.isNull(bValIndex) ? null : Integer.valueOf((int) statement.getLong(bValIndex));
                if (bValInt != null) {
                    bVal = Boolean.valueOf(bValInt.intValue() != 0);
                }
                Long lVal = statement.isNull(lValIndex) ? null : Long.valueOf(statement.getLong(lValIndex));
                kvEntity = new KvEntity(key, type, sVal, bVal, lVal, statement.isNull(dValIndex) ? null : Double.valueOf(statement.getDouble(dValIndex)), statement.getLong(createdAtIndex), statement.getLong(updatedAtIndex));
            } else {
                // A key with no row gives null rather than an exception.
                kvEntity = null;
            }
            return kvEntity;
        } finally {
            // The finally block closes the statement on every path, including a throw from binding
            // or reading.
            statement.close();
        }
    }

    @Override // com.lorrizo.helper.db.KvDao
    public Object listByPrefix(final String prefix, final int limit, Continuation<? super List<KvEntity>> continuation) {
        return DBUtil.performSuspending(this.__db, true, false, connection -> performListByPrefix(prefix, limit, connection), continuation);
    }

    public static List<KvEntity> performListByPrefix(String prefix, int limit, SQLiteConnection connection) {
        // The prefix is joined with '%' inside the SQL, so "user." matches "user.name" and
        // "user.age". A % or _ inside the prefix also acts as a wildcard, and SQLite's default
        // LIKE ignores ASCII case. Rows come back with the newest updatedAt first.
        SQLiteStatement statement = connection.prepare("SELECT * FROM kv_store WHERE k LIKE ? || '%' ORDER BY updatedAt DESC LIMIT ?");
        try {
            if (prefix == null) {
                // A null prefix makes the whole pattern NULL, so LIKE matches nothing and the list
                // comes back empty.
                statement.bindNull(1);
            } else {
                statement.bindText(1, prefix);
            }
            // SQLite treats a negative LIMIT as no limit and 0 as no rows, so a limit of -1
            // returns every match.
            statement.bindLong(2, limit);
            int kIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "k");
            int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
            int sValIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sVal");
            int bValIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bVal");
            int lValIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lVal");
            int dValIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "dVal");
            int createdAtIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
            int updatedAtIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
            // Comes back empty, never null, when nothing matches.
            ArrayList<KvEntity> arrayList = new ArrayList<>();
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
        return DBUtil.performSuspending(this.__db, false, true, (Function1) new ValueMapper(k, 2), continuation);
    }

    public static Integer runDelete(String k, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("DELETE FROM kv_store WHERE k = ?");
        try {
            if (k == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, k);
            }
            // The delete is stepped once, and the changed-row count is then read on the same
            // connection before the statement closes: for example, 1 for a key that exists and 0
            // for a missing one.
            statement.step();
            return SQLiteConnectionUtil.getTotalChangedRows(connection);
        } finally {
            statement.close();
        }
    }

    @Override // com.lorrizo.helper.db.KvDao
    public Object clear(Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(this.__db, false, true, connection -> performClear(connection), continuation);
    }

    public static Unit performClear(SQLiteConnection connection) {
        // There is no WHERE clause, so every row is removed; unlike delete, no count is returned.
        SQLiteStatement statement = connection.prepare("DELETE FROM kv_store");
        try {
            statement.step();
            return Unit.INSTANCE;
        } finally {
            statement.close();
        }
    }

    @Override // com.lorrizo.helper.db.KvDao
    public Object exists(String k, Continuation<? super Boolean> continuation) {
        return DBUtil.performSuspending(this.__db, true, false, (Function1) new ValueMapper(k, 3), continuation);
    }

    public static Boolean runExists(String k, SQLiteConnection connection) {
        // EXISTS yields exactly one row holding 0 or 1 and stops scanning at the first match.
        SQLiteStatement statement = connection.prepare("SELECT EXISTS(SELECT 1 FROM kv_store WHERE k = ?)");
        Boolean result = null;
        try {
            if (k == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, k);
            }
            // The result stays null only if no row comes back or the value is NULL; 1 maps to true
            // and 0 to false, so a key that is absent gives false.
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
     * No type converters are needed: every KvEntity field maps to a plain SQLite type, and the
     * boolean is converted by hand in bind and in the readers.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

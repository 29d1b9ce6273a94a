/*
 * Keeps typed key-value pairs in one Room database that is opened once and shared by every caller.
 * Each put writes a KvEntity tagged with a type code (0 string, 1 boolean, 2 long, 3 double) and a
 * write time. Each get returns the stored value only when the tag matches, and otherwise returns
 * the caller's default. Every operation goes through requireDb, which opens the database on
 * demand, so calling init first is optional once AppInstance can supply a context. Each suspend
 * call has a Blocking twin that wraps it in runBlocking for callers outside coroutines.
 */
package com.lorrizo.helper.db

import android.content.Context
import androidx.room.Room
import com.lorrizo.helper.utils.AppInstance
import kotlinx.coroutines.runBlocking

object DbStore {
    private const val DB_NAME = "pointone_kv.db"

    /**
     * Volatile so that a thread skipping the lock in init still sees a database fully built by
     * another thread.
     */
    @Volatile
    private var db: AppDatabase? = null

    @JvmStatic
    fun init(context: Context) {
        if (db != null) return
        synchronized(this) {
            // This second check inside the lock stops two threads that both saw null from building
            // two databases, while the unlocked check keeps later calls cheap.
            if (db != null) return
            db = Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                DB_NAME
            ).build()
        }
    }

    private fun requireDb(): AppDatabase {
        db?.let { return it }
        // Falls back to the app-wide context from AppInstance. Any failure there is swallowed, so
        // the caller gets the IllegalStateException from error below instead.
        try {
            init(AppInstance.get())
        } catch (_: Exception) {
            // Fall through to a clear error.
        }
        return db ?: error("DbStore not initialized. Call DbStore.init(context) first.")
    }

    @JvmStatic
    suspend fun putString(key: String, value: String?) {
        // A null value deletes the key rather than storing null, so putString(k, null) followed by
        // exists(k) gives false.
        if (value == null) {
            remove(key)
            return
        }
        // Type code 0 is the tag getString checks; the other puts use 2, 1 and 3 in the same way.
        requireDb().kvDao().upsert(
            KvEntity(key = key, type = 0, sVal = value, updatedAt = System.currentTimeMillis())
        )
    }

    @JvmStatic
    fun putStringBlocking(key: String, value: String?) {
        // runBlocking holds the calling thread until the database call returns.
        runBlocking { putString(key, value) }
    }

    @JvmStatic
    suspend fun putLong(key: String, value: Long?) {
        if (value == null) {
            remove(key)
            return
        }
        requireDb().kvDao().upsert(
            KvEntity(key = key, type = 2, lVal = value, updatedAt = System.currentTimeMillis())
        )
    }

    @JvmStatic
    fun putLongBlocking(key: String, value: Long?) {
        runBlocking { putLong(key, value) }
    }

    @JvmStatic
    suspend fun putBoolean(key: String, value: Boolean?) {
        if (value == null) {
            remove(key)
            return
        }
        requireDb().kvDao().upsert(
            KvEntity(key = key, type = 1, bVal = value, updatedAt = System.currentTimeMillis())
        )
    }

    @JvmStatic
    fun putBooleanBlocking(key: String, value: Boolean?) {
        runBlocking { putBoolean(key, value) }
    }

    @JvmStatic
    suspend fun putDouble(key: String, value: Double?) {
        if (value == null) {
            remove(key)
            return
        }
        requireDb().kvDao().upsert(
            KvEntity(key = key, type = 3, dVal = value, updatedAt = System.currentTimeMillis())
        )
    }

    @JvmStatic
    fun putDoubleBlocking(key: String, value: Double?) {
        runBlocking { putDouble(key, value) }
    }

    @JvmStatic
    suspend fun getString(key: String, defaultValue: String? = null): String? {
        val entity = requireDb().kvDao().get(key) ?: return defaultValue
        // A key stored under another type reads as missing: after putLong("a", 5), getString("a")
        // returns defaultValue, not "5".
        return if (entity.type == 0) entity.sVal else defaultValue
    }

    @JvmStatic
    fun getStringBlocking(key: String, defaultValue: String? = null): String? {
        return runBlocking { getString(key, defaultValue) }
    }

    @JvmStatic
    suspend fun getLong(key: String, defaultValue: Long = 0L): Long {
        val entity = requireDb().kvDao().get(key) ?: return defaultValue
        // A row with the right tag but a null lVal also falls back to the default.
        return if (entity.type == 2) entity.lVal ?: defaultValue else defaultValue
    }

    @JvmStatic
    fun getLongBlocking(key: String, defaultValue: Long = 0L): Long {
        return runBlocking { getLong(key, defaultValue) }
    }

    @JvmStatic
    suspend fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        val entity = requireDb().kvDao().get(key) ?: return defaultValue
        return if (entity.type == 1) entity.bVal ?: defaultValue else defaultValue
    }

    @JvmStatic
    fun getBooleanBlocking(key: String, defaultValue: Boolean = false): Boolean {
        return runBlocking { getBoolean(key, defaultValue) }
    }

    @JvmStatic
    suspend fun getDouble(key: String, defaultValue: Double = 0.0): Double {
        val entity = requireDb().kvDao().get(key) ?: return defaultValue
        return if (entity.type == 3) entity.dVal ?: defaultValue else defaultValue
    }

    @JvmStatic
    fun getDoubleBlocking(key: String, defaultValue: Double = 0.0): Double {
        return runBlocking { getDouble(key, defaultValue) }
    }

    @JvmStatic
    suspend fun exists(key: String): Boolean {
        return requireDb().kvDao().exists(key)
    }

    @JvmStatic
    fun existsBlocking(key: String): Boolean {
        return runBlocking { exists(key) }
    }

    @JvmStatic
    suspend fun remove(key: String): Boolean {
        val deleted = requireDb().kvDao().delete(key)
        // A missing key deletes 0 rows and so gives false.
        return deleted > 0
    }

    @JvmStatic
    fun removeBlocking(key: String): Boolean {
        return runBlocking { remove(key) }
    }

    @JvmStatic
    suspend fun clear() {
        requireDb().kvDao().clear()
    }

    @JvmStatic
    fun clearBlocking() {
        runBlocking { clear() }
    }

    @JvmStatic
    suspend fun listByPrefix(prefix: String, limit: Int = 200): List<KvEntity> {
        return requireDb().kvDao().listByPrefix(prefix, limit)
    }

    // Uses the DAO's own default limit.
    @JvmStatic
    suspend fun listByPrefix(prefix: String): List<KvEntity> {
        return requireDb().kvDao().listByPrefix(prefix)
    }

    @JvmStatic
    fun listByPrefixBlocking(prefix: String, limit: Int = 200): List<KvEntity> {
        return runBlocking { listByPrefix(prefix, limit) }
    }
}

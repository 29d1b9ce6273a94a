/*
 * Access to table kv_store. KvDao_Impl holds the SQL.
 */
package com.lorrizo.helper.db

import androidx.room.Dao

@Dao
interface KvDao {

    /** Inserts the row, or replaces the row with the same key. */
    suspend fun upsert(entity: KvEntity)

    suspend fun get(k: String): KvEntity?

    /** Keys starting with prefix, most recently updated first, at most limit rows. */
    suspend fun listByPrefix(prefix: String, limit: Int = 200): List<KvEntity>

    /** The number of rows deleted, 0 or 1. */
    suspend fun delete(k: String): Int

    suspend fun clear()

    suspend fun exists(k: String): Boolean
}

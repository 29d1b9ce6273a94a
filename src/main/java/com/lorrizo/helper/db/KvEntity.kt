/*
 * One row of table kv_store: key k, a type code (0 string, 1 boolean, 2 long, 3 double), the value
 * in the column of that type, and its creation and update times in milliseconds.
 */
package com.lorrizo.helper.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "kv_store")
class KvEntity(
    key: String,
    val type: Int,
    val sVal: String? = null,
    val bVal: Boolean? = null,
    val lVal: Long? = null,
    val dVal: Double? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = createdAt,
) {
    @PrimaryKey
    val k: String = key
}

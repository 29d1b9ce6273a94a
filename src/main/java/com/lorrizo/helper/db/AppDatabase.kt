/*
 * The Room database of the key-value store. Room.databaseBuilder loads AppDatabase_Impl, which is
 * written here in the form that Room's compiler generates.
 */
package com.lorrizo.helper.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [KvEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun kvDao(): KvDao
}

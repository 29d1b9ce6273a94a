/*
 * Keeps a counter in DbStore that grows by at most one per local calendar day, together with the
 * day of the last bump. read returns the count and clear resets both keys.
 */
package com.lorrizo.voca.model.avatar

import com.lorrizo.helper.db.DbStore
import java.time.LocalDate
import java.time.ZoneId

object AvatarFireLocalStore {
    private const val KEY_COUNT = "avatar_fire_count"
    private const val KEY_LAST_DAY = "avatar_fire_last_day"

    suspend fun read(): Long = DbStore.getLong(KEY_COUNT, 0L)

    suspend fun clear() {
        DbStore.putLong(KEY_COUNT, 0L)
        DbStore.putString(KEY_LAST_DAY, null)
    }

    /**
     * If the count is 5 and the last day is yesterday, it stores and returns 6 with today's key,
     * and a second call today returns 6 unchanged.
     */
    suspend fun incrementIfNewDay(): Long {
        val today = todayKey()
        val lastDay = DbStore.getString(KEY_LAST_DAY).orEmpty()
        val base = DbStore.getLong(KEY_COUNT, 0L)
        return if (lastDay == today) {
            base
        } else {
            (base + 1L).also { next ->
                DbStore.putLong(KEY_COUNT, next)
                DbStore.putString(KEY_LAST_DAY, today)
            }
        }
    }

    /**
     * Gives an ISO year-month-day string in the device's default time zone, so the day boundary
     * follows local time.
     */
    private fun todayKey(): String = LocalDate.now(ZoneId.systemDefault()).toString()
}

/*
 * Keeps a local copy of a time quota in private SharedPreferences: eligibility, the VIP flag, used
 * and limit seconds, and the time of the last write. writeFromView copies a QuotaView, and
 * markExhaustedLocally marks the quota as used up without one. Both replace a non-positive limit
 * with DEFAULT_LIMIT_SECONDS (300). read returns a Snapshot, whose isFresh checks that last write
 * against a TTL.
 */
package com.lorrizo.voca.model.quota

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.lorrizo.request.data.QuotaView

class QuotaCache(context: Context) {
    private val sp = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun clear() = sp.edit { clear() }

    /**
     * Sets used equal to the stored limit, or to 300 when that limit is not positive, so the quota
     * reads as full. Eligible and hasVip both become false.
     */
    fun markExhaustedLocally(nowMs: Long = System.currentTimeMillis()) {
        val cur = read()
        val limit = cur.limitSeconds.takeIf { it > 0L } ?: DEFAULT_LIMIT_SECONDS
        sp.edit {
            putBoolean(KEY_ELIGIBLE, false)
            putBoolean(KEY_HAS_VIP, false)
            putLong(KEY_USED, limit) // 把已用量置为上限
            putLong(KEY_LIMIT, limit)
            putLong(KEY_LAST_CHECK_AT, nowMs)
        }
    }

    /**
     * Empty storage reads as eligible, with 0 seconds used, a 300-second limit, and lastCheckAtMs
     * 0.
     */
    fun read(): Snapshot = Snapshot(
        eligible = sp.getBoolean(KEY_ELIGIBLE, true),
        hasVip = sp.getBoolean(KEY_HAS_VIP, false),
        usedSeconds = sp.getLong(KEY_USED, 0L),
        limitSeconds = sp.getLong(KEY_LIMIT, DEFAULT_LIMIT_SECONDS),
        lastCheckAtMs = sp.getLong(KEY_LAST_CHECK_AT, 0L)
    )

    fun writeFromView(view: QuotaView, nowMs: Long = System.currentTimeMillis()) {
        sp.edit {
            putBoolean(KEY_ELIGIBLE, view.eligible)
            putBoolean(KEY_HAS_VIP, view.hasVip)
            putLong(KEY_USED, view.usedSeconds)
            putLong(KEY_LIMIT, view.limitSeconds.takeIf { it > 0L } ?: DEFAULT_LIMIT_SECONDS)
            putLong(KEY_LAST_CHECK_AT, nowMs)
        }
    }


    data class Snapshot(
        val eligible: Boolean,
        val hasVip: Boolean,
        val usedSeconds: Long,
        val limitSeconds: Long,
        val lastCheckAtMs: Long
    ) {
        /**
         * A zero timestamp is never fresh. With EXHAUSTED_TTL_MS (300,000) and a last check at
         * 1,000, the snapshot stays fresh until now reaches 301,000.
         */
        fun isFresh(now: Long, ttlMs: Long): Boolean =
            lastCheckAtMs > 0L && (now - lastCheckAtMs) < ttlMs
    }

    companion object {
        private const val PREFS = "quota_cache"
        private const val KEY_ELIGIBLE = "eligible"
        private const val KEY_HAS_VIP = "has_vip"
        private const val KEY_USED = "used_seconds"
        private const val KEY_LIMIT = "limit_seconds"
        private const val KEY_LAST_CHECK_AT = "last_check_at_ms"
        const val EXHAUSTED_TTL_MS = 5 * 60 * 1000L
        const val DEFAULT_LIMIT_SECONDS = 5 * 60L
    }
}

/*
 * Stores the call speaking mode under a per-user key and reads it back as direct or hold.
 */
package app.call.control

import com.lorrizo.helper.db.DbStore

object SpeakingModeStore {
    private const val PREF = "rtc_speaking_mode"

    suspend fun modeKey(): String {
        val uid = DbStore.getString("uid") ?: ""
        // A blank uid uses the shared key; uid 42 gives rtc_speaking_mode_42.
        return if (uid.isBlank()) PREF else "${PREF}_$uid"
    }

    suspend fun readMode(): String {
        val value = DbStore.getString(modeKey())
        // Any other or missing value reads as hold.
        return if (value == "direct") "direct" else "hold"
    }

    suspend fun saveMode(value: String) {
        DbStore.putString(modeKey(), value)
    }

    suspend fun isHoldMode(): Boolean = readMode() == "hold"
}

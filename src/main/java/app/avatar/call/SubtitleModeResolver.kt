/*
 * Reads and writes the avatar subtitle mode in DbStore under a per-user key; a read gives "bubble"
 * only if that is stored, and "list" otherwise.
 */
package app.avatar.call

import com.lorrizo.helper.db.DbStore

object SubtitleModeResolver {
    suspend fun getSubtitleMode(): String {
        val mode = DbStore.getString(subtitleModeKey())
        return if (mode == "bubble") "bubble" else "list"
    }

    suspend fun saveSubtitleMode(mode: String) {
        DbStore.putString(subtitleModeKey(), mode)
    }

    suspend fun subtitleModeKey(): String {
        // A missing or blank uid selects the shared key; uid "42" gives avatar_subtitle_mode_42.
        val uid = DbStore.getString("uid") ?: ""
        return if (uid.isBlank()) {
            "avatar_subtitle_mode"
        } else {
            "avatar_subtitle_mode_$uid"
        }
    }
}

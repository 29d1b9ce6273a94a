/*
 * Reads the saved "user_answers" text, parses it as a Setting, and returns the key of the matching
 * LearningLevel, or null when there is no match.
 */
package com.lorrizo.voca.model.provider

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.model.vo.LearningLevel

object LevelStore {
    suspend fun currentLevelKey(): String? {
        val saved = DbStore.getString("user_answers")
        val setting = GsonUtil.fromString(saved, Setting::class.java)
        val lvl = LearningLevel.fromKey(setting?.level)
        return lvl?.key
    }
}

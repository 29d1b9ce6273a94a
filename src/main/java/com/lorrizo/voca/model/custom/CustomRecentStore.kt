/*
 * Keeps a JSON list of recent custom call drafts for each topic mode and user in the key-value
 * store. record reads the list through load, merges the new draft with CustomCallRules.pushRecent,
 * writes the result back and returns it.
 */
package com.lorrizo.voca.model.custom

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.TopicMode

/**
 * 持久化每个 TopicMode × 用户的"最近使用自定义通话"列表。
 *
 * KV key 以 uid 隔离，切换账号自动读不同存档。
 */
class CustomRecentStore(
    private val uidProvider: () -> String = { AppGraph.sessionStore.current().uid },
) {

    suspend fun load(mode: TopicMode): List<CustomCallDraft> {
        // A read failure and a blank stored value both give an empty list.
        val raw = runCatching { DbStore.getString(key(mode)) }.getOrNull()
        if (raw.isNullOrBlank()) return emptyList()
        return runCatching { GsonUtil.listFromString(raw, CustomCallDraft::class.java) }
            .getOrDefault(emptyList())
            .filterNotNull()
    }

    /** 写入一条刚提交的 brief，返回更新后的列表供 UI 即时刷新。 */
    suspend fun record(mode: TopicMode, draft: CustomCallDraft): List<CustomCallDraft> {
        val next = CustomCallRules.pushRecent(load(mode), draft)
        // Write errors are swallowed, so the returned list may not be the one stored.
        runCatching { DbStore.putString(key(mode), GsonUtil.toJson(next) ?: "") }
        return next
    }

    // Mode A with uid 7 gives custom_call_recent_A_7, and the uid is read again on every call.
    private fun key(mode: TopicMode): String = "${KEY_PREFIX}${mode.name}_${uidProvider()}"

    companion object {
        private const val KEY_PREFIX = "custom_call_recent_"

        val default: CustomRecentStore by lazy { CustomRecentStore() }
    }
}

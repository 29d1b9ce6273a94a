/*
 * Sets the rules for custom chats: the chat time type codes that mark them, how their titles are
 * picked and shortened, and how the recent-draft list is kept. Titles come from the scenario in
 * role-play mode and from the topic in tutor mode, and only custom entries are truncated.
 */
package com.lorrizo.voca.model.custom

import com.lorrizo.request.data.TAList
import com.lorrizo.voca.model.vo.TopicMode

/**
 * Conteúdo: regras para títulos e tipos de chat customizados.
 * Concentra constantes e helpers para regras de títulos e categorias de chat customizadas.
 */
object CustomCallRules {
    const val CHAT_TIME_TYPE_CUSTOM_SCENARIO = 7
    const val CHAT_TIME_TYPE_CUSTOM_COURSE = 8
    const val RECENT_DISPLAY_COUNT = 3
    const val RECENT_STORE_CAP = 20
    const val TITLE_MAX_CHARS = 20

    /**
     * Puts the trimmed draft first, drops any older entry equal to it after trimming, then keeps
     * at most cap entries; for example, recents [A, B] plus a new " B " gives [B, A].
     */
    fun pushRecent(
        recents: List<CustomCallDraft>,
        draft: CustomCallDraft,
        cap: Int = RECENT_STORE_CAP
    ): List<CustomCallDraft> {
        val normalizedDraft = draft.normalized()
        return (listOf(normalizedDraft) + recents.map { it.normalized() }
            .filterNot { it == normalizedDraft })
            .take(cap)
    }

    fun isCustomChatType(type: Int): Boolean {
        return type == CHAT_TIME_TYPE_CUSTOM_SCENARIO || type == CHAT_TIME_TYPE_CUSTOM_COURSE
    }

    fun chatTimeTitle(data: TAList, mode: TopicMode): String? {
        if (!data.isCustom) return null
        return when (mode) {
            TopicMode.ROLE_PLAY -> data.scenario
            TopicMode.TUTOR -> data.topic
        }
    }

    fun chatTimeType(mode: TopicMode): Int {
        return when (mode) {
            TopicMode.ROLE_PLAY -> CHAT_TIME_TYPE_CUSTOM_SCENARIO
            TopicMode.TUTOR -> CHAT_TIME_TYPE_CUSTOM_COURSE
        }
    }

    fun displayTitle(data: TAList, mode: TopicMode): String {
        val rawTitle = when (mode) {
            TopicMode.ROLE_PLAY -> if (data.isCustom) data.scenario else data.title
            TopicMode.TUTOR -> data.topic
        }.orEmpty()
        return if (data.isCustom) truncateTitle(rawTitle) else rawTitle
    }

    /**
     * Counts and cuts by code points rather than chars, so a surrogate pair is never split; a
     * 25-code-point title with max 20 becomes its first 20 code points plus "...".
     */
    fun truncateTitle(text: String, max: Int = TITLE_MAX_CHARS): String {
        val trimmed = text.trim()
        if (trimmed.codePointCount(0, trimmed.length) <= max) return trimmed
        val endIndex = trimmed.offsetByCodePoints(0, max)
        return trimmed.substring(0, endIndex) + "..."
    }

    private fun CustomCallDraft.normalized(): CustomCallDraft {
        return copy(
            scenario = scenario.trim(),
            userRole = userRole.trim(),
            aiRole = aiRole.trim(),
            course = course.trim()
        )
    }
}

/*
 * Turns a recorded conversation overview and server SummaryData into vocabulary and feedback
 * models, builds the summary request, and reads and writes these models as JSON through one shared
 * Gson. The parse functions return null for null, blank or malformed input and do not throw.
 * Feedback tips pass through isDisplayableTip both when they are built and when they are parsed.
 */
package com.lorrizo.voca.model.vo

import com.google.gson.Gson
import com.lorrizo.request.data.SummaryData
import com.lorrizo.request.data.SummaryMessage
import com.lorrizo.request.data.SummaryRequest

/**
 * 复盘页协议：负责 SummaryData 到复盘模型的转换，
 * 以及模型 JSON 的序列化与解析。
 */
object RecordContracts {

    /** 生成总结所需的最少字幕字数 */
    const val MIN_SUBTITLE_CHARS_FOR_SUMMARY = 200

    private val gson = Gson()

    fun buildSummaryRequest(overview: RecordOverview): SummaryRequest {
        // Blank subtitles are dropped once so messages and conversationHistory keep the same length and
        // order; kind "local" maps to role 1, anything else to 2.
        val valid = overview.subtitles.filter { it.content.isNotBlank() }
        return SummaryRequest(
            messages = valid.map { item ->
                SummaryMessage(role = if (item.kind == "local") 1 else 2, content = item.content)
            },
            conversationHistory = valid.map { it.content },
        )
    }

    /**
     * Gson errors are caught by runCatching, so callers see only null, never an exception.
     */
    fun parseOverview(json: String?): RecordOverview? {
        if (json.isNullOrBlank()) return null
        return runCatching { gson.fromJson(json, RecordOverview::class.java) }.getOrNull()
    }

    fun parseVocabulary(json: String?): RecordVocabularyModel? {
        if (json.isNullOrBlank()) return null
        return runCatching { gson.fromJson(json, RecordVocabularyModel::class.java) }.getOrNull()
    }

    fun parseFeedback(json: String?): RecordFeedbackModel? {
        if (json.isNullOrBlank()) return null
        return runCatching {
            // If Gson yields null, ?.let keeps it null. Otherwise tips with blank parts are
            // dropped even from stored JSON.
            gson.fromJson(json, RecordFeedbackModel::class.java)
                ?.let { feedback ->
                    feedback.copy(tips = feedback.tips.filter { isDisplayableTip(it) })
                }
        }.getOrNull()
    }

    fun toJson(model: Any): String = gson.toJson(model)

    /** 总字数 / 3 作为当前词汇量 */
    fun buildVocabularyModel(overview: RecordOverview, data: SummaryData): RecordVocabularyModel {
        val aiCount = overview.totalSubtitleChars
        val userCount = overview.userSubtitleChars
        // Example: 900 total chars gives totalWords 300 and newWords 90. With 450 user chars,
        // userSpeakingRatio is 50. A total of 0 forces the ratio to 0 and avoids division by zero.
        val currentCount = aiCount / 3
        return RecordVocabularyModel(
            totalWords = currentCount,
            newWords = (currentCount * 0.3).toInt(),
            userSpeakingRatio = if (aiCount == 0) 0 else (userCount.toDouble() / aiCount * 100).toInt(),
            items = if (data.vocabulary?.isValid == true) {
                // A valid vocabulary with a null list still gives an empty items list.
                data.vocabulary?.vocabulary.orEmpty().map {
                    RecordVocabItem(word = it.word, translation = it.translation, isCollected = it.isCollected)
                }
            } else {
                emptyList()
            },
        )
    }

    fun buildFeedbackModel(data: SummaryData?, overview: RecordOverview): RecordFeedbackModel {
        // A null data object or invalid feedback gives no highlights. Blank highlight strings are
        // removed.
        val highlights = if (data?.feedback?.isValid == true) {
            data.feedback?.highlights.orEmpty().filter { it.isNotBlank() }
        } else {
            emptyList()
        }
        val tips = overview.expressionTips.orEmpty().filter { isDisplayableTip(it) }
        val valid = highlights.isNotEmpty() || tips.isNotEmpty()
        return RecordFeedbackModel(valid, highlights, tips)
    }

    /**
     * A non-empty valid vocabulary wins outright. Without one, the result is "empty" only when
     * feedback has neither highlights nor tips.
     */
    fun resolveStatus(data: SummaryData?, feedback: RecordFeedbackModel): String = when {
        data?.vocabulary?.isValid == true &&
            !data.vocabulary?.vocabulary.isNullOrEmpty() -> "success"
        !feedback.valid -> "empty"
        else -> "success"
    }

    fun expressionTipOf(
        userText: String,
        hasErrors: Boolean,
        corrected: String?,
        explanation: String?,
    ): RecordFeedbackTip? {
        if (!hasErrors) return null
        val original = userText.trim()
        val suggestion = corrected?.trim().orEmpty()
        if (original.isEmpty() || suggestion.isEmpty()) return null
        val explanationText = explanation?.trim()?.takeIf { it.isNotEmpty() }
        return RecordFeedbackTip(original, suggestion, explanationText)
    }

    fun expressionTipsOf(messages: List<ChatMessage>): List<RecordFeedbackTip> {
        // Sorting by order first keeps tips in conversation order. Only user messages that have a
        // correctionResult can yield a tip.
        return messages
            .sortedBy { it.order }
            .filter { it.role == ChatRole.USER }
            .mapNotNull { message ->
                val result = message.correctionResult ?: return@mapNotNull null
                expressionTipOf(
                    userText = message.text,
                    hasErrors = result.hasErrors,
                    corrected = result.correctedContent,
                    explanation = result.nativeLanguageSuggestions,
                )
            }
    }

    /**
     * Matching against this set compares whole strings, so spacing and suffixes must match
     * exactly.
     */
    val CONVERSATION_ACTIVE_TYPES = setOf(
        "情景演练",
        "情景演练-自定义",
        "课程模式",
        "课程模式-自定义",
        "对话",
        "宠物 - 今日话题",
        "伙伴聊天",
    )

    /**
     * Both the user expression and the suggestion must contain non-whitespace text. The
     * explanation may be absent.
     */
    private fun isDisplayableTip(tip: RecordFeedbackTip): Boolean =
        tip.userExpression.isNotBlank() && tip.suggestion.isNotBlank()
}

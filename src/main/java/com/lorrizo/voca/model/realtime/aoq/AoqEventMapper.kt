/*
 * Turns a stream of realtime voice server events into UI updates: stage changes, user subtitles,
 * and bot subtitles split into sentences as text arrives. map is the only entry point for events,
 * and it keeps per-response state in sets and maps keyed by response id. That state removes
 * duplicate done and finish events and stops a finished response from becoming active again. Bot
 * subtitles produced after the user stops speaking are held until that user's transcription
 * completes or fails, or until another flush, so the user line comes before the answer. The
 * mutable state has no locking.
 */
package com.lorrizo.voca.model.realtime.aoq

import com.lorrizo.voca.model.realtime.BotStage

class AoqEventMapper {

    /**
     * The results of one event, in the order the UI should apply them.
     */
    sealed interface Mapped {
        data class Stage(val stage: BotStage) : Mapped
        data class UserSubtitle(val itemId: String, val text: String) : Mapped
        data class BotSubtitle(val itemId: String, val text: String) : Mapped
    }

    /**
     * The response treated as the current answer; it is cleared when that response finishes, is
     * interrupted or is abandoned.
     */
    private var activeResponseId: String? = null
    /**
     * Set by SpeechStopped and cleared by every flushHeldBotSubtitles call; while it is true,
     * holdOrPass queues bot subtitles.
     */
    private var awaitingUserTranscription = false
    /**
     * Incremented on each SpeechStarted, so user transcriptions with blank ids are grouped per
     * speech turn.
     */
    private var currentUserTurn = 0
    /**
     * Maps both server item ids and turn keys to the stable subtitle id for a user line.
     */
    private val userItemIdByKey = mutableMapOf<String, String>()
    /**
     * Responses that have already emitted ANSWERING.
     */
    private val speakingResponses = mutableSetOf<String>()
    /**
     * Responses already closed; finishResponse, markActive and speakingIfNeeded ignore these ids.
     */
    private val finishedResponses = mutableSetOf<String>()
    // 收到过音频转写（增量或完整）的 response；ContentPartDone 仅在没有转写时兜底输出
    private val transcriptSeenResponses = mutableSetOf<String>()
    // 已经 finalize 过的 response，用于对多条 done 事件去重
    private val finalizedResponses = mutableSetOf<String>()
    // AI 累积的原始文本（不 trim），用于增量切句；收尾时与最终文本比较取较长者
    private val aiTextByResponse = mutableMapOf<String, StringBuilder>()
    // 各 response 已经向外发出的字幕长度（字符数），保证增量切句不重叠、不遗漏
    private val emittedLenByResponse = mutableMapOf<String, Int>()

    private val currentUserTurnKey: String
        get() = "turn-$currentUserTurn"

    fun getActiveResponseId(): String? = activeResponseId

    fun map(event: AoqServerEvent): List<Mapped> {
        return when (event) {
            AoqServerEvent.SessionCreated,
            AoqServerEvent.SessionUpdated -> emptyList()
            // A new turn first releases held bot subtitles, so they are not stuck behind a
            // transcription that will not come.
            AoqServerEvent.SpeechStarted -> {
                currentUserTurn++
                flushHeldBotSubtitles() +
                    Mapped.Stage(BotStage.LISTENING)
            }
            AoqServerEvent.SpeechStopped -> {
                awaitingUserTranscription = true
                listOf(Mapped.Stage(BotStage.THINKING))
            }
            is AoqServerEvent.InputAudioBufferCommitted -> {
                userItemId(event.itemId)
                emptyList()
            }
            is AoqServerEvent.InputTranscriptionDelta -> emptyList()
            is AoqServerEvent.InputTranscriptionCompleted -> {
                // The ignore entry is used up on arrival, and held bot subtitles are still
                // released.
                if (event.itemId.isNotBlank() && ignoredUserItemIds.remove(event.itemId)) {
                    return flushHeldBotSubtitles()
                }
                val itemId = userItemId(event.itemId)
                // The user subtitle goes before the released bot subtitles, which keeps the user
                // line first.
                buildList {
                    if (event.transcript.isNotBlank()) {
                        add(Mapped.UserSubtitle(itemId, event.transcript))
                    }
                    addAll(flushHeldBotSubtitles())
                }
            }
            is AoqServerEvent.InputTranscriptionFailed ->
                flushHeldBotSubtitles()
            is AoqServerEvent.ResponseCreated -> {
                markActive(event.responseId)
                listOf(Mapped.Stage(BotStage.THINKING))
            }
            // 音频增量：首次出现时发 ANSWERING，并保持 response 为 active
            is AoqServerEvent.AudioDelta ->
                speakingIfNeeded(event.responseId)
            is AoqServerEvent.AudioTranscriptDelta -> {
                // Deltas that arrive after finalization are dropped, so the emitted length fixed
                // by emitTail is not disturbed.
                if (event.responseId in finalizedResponses) return emptyList()
                transcriptSeenResponses += event.responseId
                val buf = aiTextByResponse.getOrPut(event.responseId) { StringBuilder() }
                buf.append(event.delta)
                speakingIfNeeded(event.responseId) +
                    emitCompletedSentences(event.responseId, buf)
            }
            // AudioTranscriptDone / ContentPartDone 都可能给出这轮回复的最终文本：
            // - AudioTranscriptDone：音频转写完整的最终文本
            // - ContentPartDone：文本输出通道 final 全文（text 字段），仅在没有音频转写时使用
            // 每轮 response 只 finalize 第一条；其余用 finalizedResponses 去重
            is AoqServerEvent.AudioTranscriptDone -> {
                // Marked even when already finalized, so a later ContentPartDone for this response
                // stays silent.
                transcriptSeenResponses += event.responseId
                if (finalizedResponses.add(event.responseId)) {
                    emitTail(event.responseId, event.transcript)
                } else emptyList()
            }
            is AoqServerEvent.ContentPartDone -> {
                // Used only as a fallback: blank text, an audio transcript already seen, or an
                // earlier finalization all suppress it.
                if (event.text.isBlank() || event.responseId in transcriptSeenResponses ||
                    !finalizedResponses.add(event.responseId)
                ) return emptyList()
                speakingIfNeeded(event.responseId) +
                    emitTail(event.responseId, event.text)
            }
            is AoqServerEvent.OutputItemDone ->
                finishResponse(event.responseId, status = null)
            is AoqServerEvent.OutputAudioBufferStarted -> {
                // A blank id falls back to the active response; with none active, the event is
                // dropped.
                val rid = resolveResponseId(event.responseId) ?: return emptyList()
                speakingIfNeeded(rid)
            }
            is AoqServerEvent.OutputAudioBufferStopped -> {
                val rid = resolveResponseId(event.responseId) ?: return emptyList()
                finishResponse(rid, status = null)
            }
            is AoqServerEvent.AudioDone -> {
                finishResponse(event.responseId, status = null)
            }
            is AoqServerEvent.ResponseDone ->
                finishResponse(event.responseId, event.status)
            is AoqServerEvent.Error -> emptyList()
            is AoqServerEvent.Unknown -> emptyList()
        }
    }

    /**
     * Marks the active response both finished and finalized, so every later event for it yields
     * nothing. No stage is emitted here.
     */
    fun markActiveResponseInterrupted(): List<Mapped> {
        val responseId = activeResponseId ?: return flushHeldBotSubtitles()
        finishedResponses += responseId
        finalizedResponses += responseId
        speakingResponses -= responseId
        activeResponseId = null
        aiTextByResponse.remove(responseId)
        emittedLenByResponse.remove(responseId)
        return flushHeldBotSubtitles()
    }

    /** 解除当前回复的活跃状态，不向 UI 发 stage，并放行挂起的 Bot 字幕。*/
    fun abandonActiveResponse(): List<Mapped> {
        // Unlike an interrupt, the id is not marked finished, so later audio for it can make it
        // active again and emit ANSWERING again. With no active response, held subtitles stay
        // queued.
        val rid = activeResponseId ?: return emptyList()
        speakingResponses -= rid
        activeResponseId = null
        return flushHeldBotSubtitles()
    }

    /** 让晚到的某条用户语音转写在 UI 上静默丢弃；该转写到达时仍会放行挂起的 Bot 字幕。*/
    private val ignoredUserItemIds = mutableSetOf<String>()

    /**
     * Blank ids cannot be ignored, because such transcriptions are matched by turn instead.
     */
    fun ignoreUserItem(itemId: String) {
        if (itemId.isNotBlank()) ignoredUserItemIds += itemId
    }

    companion object {
        private val SENTENCE_END = charArrayOf('.', '!', '?', '。', '！', '？', '\n')
        private val ASCII_END = charArrayOf('.', '!', '?')
        private val CLOSERS = charArrayOf('"', '”', '’', '\'', ')', '）', '」', '』', '】', ']')

        /** 每个句尾标点都算候选句尾，解析算法自行判断是否拆分：
        - CJK 标点（。！？）：无条件拆分
        - ASCII 标点（.!?）：跳过其后的闭括号/引号后，仅当后面是空白才拆分（文末先不拆，留给后续增量或收尾）
        - 换行符：无条件拆分（含连续多换行当一个边界）
        对 "Dr." / "3.14" 这类无后随空格的小数 / 缩写自然不拆。*/
        internal fun lastSentenceEnd(text: CharSequence, from: Int): Int {
            // Example: in "Hi. Dr. X 3.14 ok." the dots after Hi and Dr are followed by spaces and
            // count as ends, the dot in 3.14 does not, and the final dot at the end of text does
            // not either. The result is the index just past "Dr.", which is 7.
            var searchIndex = from
            var lastIndex = -1
            while (searchIndex < text.length) {
                if (text[searchIndex] !in SENTENCE_END) {
                    searchIndex++
                    continue
                }
                // Consecutive end marks and then closing quotes or brackets form one boundary run,
                // so "?!\"" ends once, after the quote.
                var j = searchIndex + 1
                while (j < text.length && text[j] in SENTENCE_END) j++
                while (j < text.length && text[j] in CLOSERS) j++
                val punctEnd = j
                // A run that contains any CJK mark or a newline splits without needing whitespace
                // after it.
                val onlyAsciiPuncts = (searchIndex until punctEnd).all {
                    text[it] in ASCII_END || text[it] in CLOSERS
                }
                val afterRaw = if (punctEnd < text.length) text[punctEnd] else null
                // The end of the text does not count as whitespace; the next delta or the tail decides.
                val shouldSplit = !onlyAsciiPuncts ||
                    (afterRaw != null && afterRaw.isWhitespace())
                // Returns the end of the last qualifying boundary at or after from, or -1 when
                // there is none.
                if (shouldSplit) lastIndex = punctEnd
                searchIndex = punctEnd
            }
            return lastIndex
        }

    }

    /** 将 buffer 里还没被输出 + 刚好命中句尾的子句立刻输出为一条字幕。*/
    private fun emitCompletedSentences(
        responseId: String,
        buf: StringBuilder,
    ): List<Mapped> {
        // Example: with buf "Hello. Wor" and 0 emitted, the chunk is "Hello." and 6 is stored.
        // After "ld! " arrives, the search starts at 6 and emits "World!".
        val prevEmitted = emittedLenByResponse[responseId] ?: 0
        val sentenceEnd = lastSentenceEnd(buf, prevEmitted)
        // Covers both -1 (no boundary) and a boundary that was already emitted.
        if (sentenceEnd <= prevEmitted) return emptyList()
        emittedLenByResponse[responseId] = sentenceEnd
        val chunk = buf.substring(prevEmitted, sentenceEnd).trim()
        if (chunk.isEmpty()) return emptyList()
        return holdOrPass(Mapped.BotSubtitle(responseId, chunk))
    }

    /** 收尾时把还没输出完的尾巴一次性发出去。*/
    private fun emitTail(
        responseId: String,
        finalText: String,
    ): List<Mapped> {
        // Example: with buffer "Hello. Wor", 6 chars already emitted and final text "Hello.
        // World.", the final text is longer, so the tail is "World.".
        val prevEmitted = emittedLenByResponse[responseId] ?: 0
        val buf = aiTextByResponse[responseId]?.toString().orEmpty()
        // 最终文本比累积的 buffer 短时改用 buffer
        val canonical = if (finalText.length < buf.length) buf else finalText
        // Recording the full length means any later tail for this response yields nothing.
        emittedLenByResponse[responseId] = canonical.length
        aiTextByResponse.remove(responseId)
        val tail = if (prevEmitted < canonical.length) {
            canonical.substring(prevEmitted).trim()
        } else ""
        if (tail.isEmpty()) return emptyList()
        return holdOrPass(Mapped.BotSubtitle(responseId, tail))
    }

    /** 收尾一个 response：输出残留的尾巴字幕，放行挂起的 Bot 字幕，并附上结束 Stage。*/
    private fun finishResponse(responseId: String, status: String?): List<Mapped> {
        // A blank or already finished id yields nothing, which makes repeated finish events
        // harmless.
        if (responseId.isBlank() || responseId in finishedResponses) return emptyList()
        finishedResponses += responseId
        speakingResponses -= responseId
        if (activeResponseId == responseId) activeResponseId = null
        val buffered = aiTextByResponse[responseId]
        // Flushes the raw buffer only when no done event has finalized this response.
        val tailBot = if (buffered != null && responseId !in finalizedResponses) {
            // 没有任何 done 事件 finalize 过时，把残留 buffer 输出掉
            emitTail(responseId, buffered.toString())
        } else emptyList()
        aiTextByResponse.remove(responseId)
        // Only the literal status "cancelled" maps to INTERRUPTED; null and every other status map
        // to ANSWER_FINISH.
        val stage = if (status == "cancelled") BotStage.INTERRUPTED else BotStage.ANSWER_FINISH
        return tailBot + flushHeldBotSubtitles() + Mapped.Stage(stage)
    }

    /**
     * Always ends the wait for user transcription, even when nothing is held.
     */
    private fun flushHeldBotSubtitles(): List<Mapped> {
        awaitingUserTranscription = false
        if (heldBotSubtitles.isEmpty()) return emptyList()
        val emitted = heldBotSubtitles.toList()
        heldBotSubtitles.clear()
        return emitted
    }

    /** 等待用户转写期间先挂起 Bot 字幕，否则直接输出。*/
    private fun holdOrPass(subtitle: Mapped): List<Mapped> {
        // Held subtitles keep their arrival order and are released together by the next flush.
        if (!awaitingUserTranscription) return listOf(subtitle)
        heldBotSubtitles += subtitle
        return emptyList()
    }

    private val heldBotSubtitles = mutableListOf<Mapped>()

    /**
     * Blank or finished ids never replace the active response.
     */
    private fun markActive(responseId: String) {
        if (responseId.isBlank() || responseId in finishedResponses) return
        activeResponseId = responseId
    }

    private fun resolveResponseId(responseId: String): String? {
        return responseId.ifBlank { activeResponseId }
    }

    /**
     * Returns ANSWERING at most once per response, and nothing for finished ones.
     */
    private fun speakingIfNeeded(responseId: String): List<Mapped> {
        if (responseId.isBlank() || responseId in finishedResponses) return emptyList()
        markActive(responseId)
        if (!speakingResponses.add(responseId)) return emptyList()
        return listOf(Mapped.Stage(BotStage.ANSWERING))
    }

    /**
     * The first id seen in a turn wins: later ids in the same turn are aliased to it. Example: in
     * turn 3, commit "abc" gives "user-abc", and a blank or different id afterwards also gets
     * "user-abc".
     */
    private fun userItemId(itemId: String): String {
        if (itemId.isNotBlank()) {
            userItemIdByKey[itemId]?.let { return it }
        }
        userItemIdByKey[currentUserTurnKey]?.let { existing ->
            if (itemId.isNotBlank()) userItemIdByKey[itemId] = existing
            return existing
        }
        // With no server id, the turn key is used, giving "user-turn-3".
        val resolved = "user-${itemId.ifBlank { currentUserTurnKey }}"
        userItemIdByKey[currentUserTurnKey] = resolved
        if (itemId.isNotBlank()) userItemIdByKey[itemId] = resolved
        return resolved
    }

}

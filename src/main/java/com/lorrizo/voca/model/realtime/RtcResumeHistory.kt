/*
 * Keeps an in-memory transcript of a realtime call and turns it into an RtcResumeContext for
 * reconnecting. AI deltas are merged per itemId and wait in pendingAi. finishReplyPlayback later
 * marks them played, while interruptReply or beginConnection marks them interrupted. build keeps
 * user entries and played, uninterrupted AI entries, takes them newest first within the message
 * and code-point limits, and returns them in chronological order.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.request.data.RtcResumeContext
import com.lorrizo.request.data.RtcResumeMessage
import java.util.Collections

/**
 * 实时通话断线重连上下文缓存。
 *
 * AI 按 itemId 合并 streaming delta；用户每次完整识别追加；
 * **被打断 / 未播完 的 AI 回复不进上下文**，上限
 * [MAX_MESSAGES] 条 / [MAX_CHARS] 字符（按代码点计），超限裁最老 —— 产出
 * [RtcResumeContext]。
 */
class RtcResumeHistory {

    /**
     * Each entry ends up with at most one flag set, because it leaves pendingAi when either flag
     * is set and is only re-added while both are false.
     */
    class Entry(val role: String, var text: String) {
        var played: Boolean = false
        var interrupted: Boolean = false
    }

    private val entries = ArrayList<Entry>()
    /**
     * Cleared on each new connection, so an itemId reused later starts a new entry.
     */
    private val aiEntryById = HashMap<String, Entry>()      // itemId → 该轮 assistant 条目
    /**
     * Being a set, re-adding an entry that is already pending does not duplicate it.
     */
    private val pendingAi = LinkedHashSet<Entry>()           // 已收文本但未播完的 AI 回复

    companion object {
        const val MAX_MESSAGES = 60
        const val MAX_CHARS = 24_000
    }

    /** 收 AI 文本增量：同 [itemId] 续拼到该条 assistant，否则新开一条。 */
    fun appendAi(itemId: String, text: String) {
        // Trimming drops whitespace-only deltas; needsSpace then decides whether to put back a
        // separator.
        val t = text.trim()
        if (t.isEmpty()) return
        val existing = aiEntryById[itemId]
        if (existing != null) {
            // "Hello" plus "world" becomes "Hello world", while "你好" plus "世界" becomes "你好世界".
            existing.text = if (needsSpace(existing.text, t)) existing.text + " " + t else existing.text + t
            // 尚无终态（未播完且未中断）时重新放回待定集合
            if (!existing.played && !existing.interrupted) pendingAi += existing
            // A delta for an entry that is already played or interrupted extends the text but
            // keeps its status.
            return
        }
        val e = Entry("assistant", t)
        entries += e
        aiEntryById[itemId] = e
        pendingAi += e
    }

    /** 收用户一轮完整识别文本。 */
    fun appendUser(text: String) {
        val t = text.trim()
        if (t.isEmpty()) return
        // User entries carry no itemId or playback state, so build always keeps them if they fit
        // the limits.
        entries += Entry("user", t)
    }

    /** 新连接开始：未播完的回复视为中断，并清空 itemId 映射。 */
    fun beginConnection() {
        // Interrupting first marks replies that were still pending, and only then are the itemId
        // links dropped.
        interruptReply()
        aiEntryById.clear()
    }

    /**
     * 按时间顺序收集用户条目与已播完未中断的 AI 回复，从最新往回取，
     * 条数超 [MAX_MESSAGES] 或累计代码点超 [MAX_CHARS] 即停。
     */
    fun build(): RtcResumeContext {
        val kept = entries.filter { e ->
            e.text.isNotEmpty() && (e.role == "user" || (e.played && !e.interrupted))
        }
        val messages = ArrayList<RtcResumeMessage>()
        var chars = 0
        for (e in kept.asReversed()) {
            // With 61 eligible entries, only the newest 60 are kept.
            if (messages.size >= MAX_MESSAGES) break
            chars += e.text.codePointCount(0, e.text.length)
            // The count includes the current entry before the check. From 23,990 code points, a
            // 20-code-point entry makes 24,010, so it is dropped and the walk stops, even if older
            // entries would fit.
            if (chars > MAX_CHARS) break
            messages += RtcResumeMessage(e.role, e.text)
        }
        // Turns the newest-first collection back into chronological order.
        Collections.reverse(messages)
        return RtcResumeContext(messages)
    }

    /** 回复自然播完：待定的 AI 回复全部标为已播放。 */
    fun finishReplyPlayback() {
        pendingAi.forEach { it.played = true }
        pendingAi.clear()
    }

    /** 被打断：未播完的回复标 interrupted，不进重连上下文。 */
    fun interruptReply() {
        pendingAi.forEach { it.interrupted = true }
        pendingAi.clear()
    }

    fun clear() {
        entries.clear()
        aiEntryById.clear()
        pendingAi.clear()
    }

    private fun needsSpace(prev: String, next: String): Boolean {
        if (prev.isEmpty() || next.isEmpty()) return false
        val a = prev.last()
        val b = next.first()
        if (a.isWhitespace() || b.isWhitespace()) return false
        // A space is added unless both sides are CJK, so "好" plus "OK" becomes "好 OK".
        return !(isCjk(a) && isCjk(b))
    }

    private fun isCjk(c: Char): Boolean {
        // Unassigned characters have no block and count as non-CJK.
        val block = Character.UnicodeBlock.of(c) ?: return false
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
            block == Character.UnicodeBlock.HIRAGANA ||
            block == Character.UnicodeBlock.KATAKANA ||
            block == Character.UnicodeBlock.HANGUL_SYLLABLES ||
            block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
            block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
    }
}

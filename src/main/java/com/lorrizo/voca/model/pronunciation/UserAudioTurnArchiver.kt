/*
 * Cuts a stream of local PCM frames into turns on one continuous track in the core store, and
 * hands each turn's audio span and text to the injected upload callback. start resets all state
 * and sets active only when a session exists and the language is supported. After that, onFrame
 * fixes the track format from the first frame and buffers bytes. A frame gap, onGateClosed,
 * finishCurrentTurnIfNeeded or end runs closeTurn. closeTurn records the turn and then uploads it
 * or waits for late text. Bubble text arrives on its own through onUtteranceFinished and goes
 * either into pendingTexts for the open turn or into lateTexts for the turn that is waiting. end
 * must come last: it seals the track and resets everything.
 */
package com.lorrizo.voca.model.pronunciation

import com.lorrizo.helper.utils.Logger
import java.io.ByteArrayOutputStream

/**
 * 对话录音的"按轮归档"：把连续的本地用户音频帧流写成一条音轨。帧间隔 ≥ [TURN_GAP_MS] 或门控关闭时切轮，
 * 每轮关闭时把起止点登记进 [PronunciationAudioStoreCore.recordUtterance]，并连同本轮气泡文本上传。
 *
 * 轮关闭时若还没有文本，该轮进入等待：随后到达的气泡终稿经 [onUtteranceFinished] 补挂到这一轮（暂存在
 * [lateTexts]），直到兜底超时（[onTextGraceExpired]）或新轮开始。
 *
 * @param upload 上传一轮：(轮引用, 拼接文本, 语言码, 本轮气泡 id 列表)。
 * @param scheduleGrace 为尚无文本的轮安排文本迟到的兜底超时。
 * @param cancelGrace 取消上面那个兜底超时。
 */
class UserAudioTurnArchiver(
    private val upload: (PronunciationAudioStoreCore.UtteranceRef, String, String, List<String>) -> Unit,
    private val scheduleGrace: (PronunciationAudioStoreCore.UtteranceRef) -> Unit,
    private val cancelGrace: () -> Unit
) {
    /**
     * True only between a start whose checks passed and the next end; every public entry point
     * does nothing while it is false.
     */
    private var active = false
    private var sampleRate = 0
    private var channels = 0
    /**
     * Bytes already passed to appendTrack; together with pending.size() this gives the current
     * position on the track in positionMs.
     */
    private var committedBytes = 0L
    private var pending = ByteArrayOutputStream()
    private var lastFrameAtMs: Long? = null
    private var turnStartMs: Int? = null
    private var turnCount = 0
    /**
     * Pairs of (bubble id, trimmed text) for the turn that is open now, in arrival order.
     */
    private val pendingTexts = mutableListOf<Pair<String, String>>()
    /**
     * Bubble ids already taken this session; a repeated id is ignored even if its text differs.
     */
    private val seenItemIds = HashSet<String>()

    private fun closeTurn(core: PronunciationAudioStoreCore) {
        val turn = turnStartMs ?: return
        turnStartMs = null
        val currentMs = positionMs()
        // A turn with no audio since it opened is dropped before pendingTexts is cleared, so those
        // texts move on to the next turn.
        if (currentMs <= turn) {
            return
        }
        // Counts every closed turn that has audio, including short untexted ones that the check
        // below then skips.
        turnCount++
        flushPending(core)
        val text = pendingTexts.joinToString(" ") { it.second }
        val collected = pendingTexts.map { it.first }
        pendingTexts.clear()
        // 新轮关闭后不再等待上一轮的迟到文本
        clearAwaiting()
        // 无文本且短于 MIN_UNTEXTED_TURN_MS 的段不建轮
        if (text.isEmpty() && currentMs - turn < MIN_UNTEXTED_TURN_MS) {
            return
        }
        val utterance = core.recordUtterance(turn, currentMs, 90_000)
        Logger.d(TAG, "第 $utterance 轮关闭：轨上 $turn-$currentMs ms（${currentMs - turn}ms），文本 ${text.length} 字，气泡 $collected")
        // Without a session the utterance is recorded but neither uploaded nor put on the waiting
        // list.
        val sessionId = core.currentSessionId ?: return
        val ref = PronunciationAudioStoreCore.UtteranceRef(sessionId, utterance)
        if (text.isNotEmpty()) {
            upload(ref, text, lang, collected)
        } else {
            // 文本尚未到达：等待迟到文本，超时后作废
            awaitingTurn = ref
            scheduleGrace(ref)
        }
    }

    /**
     * atMs is the caller's clock and is used only to detect gaps; turn boundaries use track time,
     * which counts only the bytes received.
     */
    fun onFrame(core: PronunciationAudioStoreCore, pcm: ByteArray, sr: Int, ch: Int, atMs: Long) {
        if (!active) return
        if (sampleRate == 0) {
            sampleRate = sr
            channels = ch
            core.beginTrack(sr, ch)
        } else if (sr != sampleRate || ch != channels) {
            return
        }
        val last = lastFrameAtMs
        if (last != null && atMs - last >= TURN_GAP_MS) {
            closeTurn(core)
        }
        lastFrameAtMs = atMs
        if (turnStartMs == null) {
            // The turn starts at the track position before this frame's bytes are written.
            turnStartMs = positionMs()
        }
        pending.write(pcm)
        // 6400 bytes is 200 ms at 16 kHz mono 16-bit.
        if (pending.size() >= FLUSH_BYTES) {
            flushPending(core)
        }
    }

    /** 门控关闭：关闭当前轮。 */
    fun onGateClosed(core: PronunciationAudioStoreCore) {
        if (!active) return
        closeTurn(core)
    }

    /** 气泡终稿到达：有等待文本的轮且尚未开始新轮时补挂到该轮上传，否则归入当前轮。 */
    fun onUtteranceFinished(itemId: String, text: String) {
        val clean = text.trim()
        if (!active || clean.isEmpty() || !seenItemIds.add(itemId)) {
            return
        }
        // 轮关闭后、兜底超时之前到达：补挂到等待中的那一轮上传
        val ref = awaitingTurn
        // Late text attaches only while no new turn is open; each arrival uploads the same ref
        // again with all late texts joined so far.
        if (ref != null && turnStartMs == null) {
            lateTexts += itemId to clean
            Logger.d(TAG, "第 ${ref.index} 轮迟到终稿：气泡 $itemId，文本 ${clean.length} 字")
            upload(ref, lateTexts.joinToString(" ") { it.second }, lang, lateTexts.map { it.first })
            return
        }
        pendingTexts += itemId to clean
    }

    /** 兜底超时：不再为 [ref] 补挂迟到文本。 */
    fun onTextGraceExpired(ref: PronunciationAudioStoreCore.UtteranceRef) {
        // The ref is compared so that a stale expiry for an older turn cannot clear the turn that
        // is waiting now.
        if (awaitingTurn == ref) {
            awaitingTurn = null
            lateTexts.clear()
        }
    }

    /** 会话结束：关闭末轮 + flush + 封口音轨，返回 (音轨时长秒, 轮数)。 */
    fun end(core: PronunciationAudioStoreCore): Pair<Int, Int>? {
        if (!active) return null
        closeTurn(core)
        flushPending(core)
        core.finishTrack()
        // Computed before reset, which zeroes sampleRate; seconds are truncated, so 2999 ms gives
        // 2.
        val range = Pair(positionMs() / 1000, turnCount)
        reset()
        return range
    }

    fun finishCurrentTurnIfNeeded(core: PronunciationAudioStoreCore) {
        if (!active || turnStartMs == null || pendingTexts.isEmpty()) return
        closeTurn(core)
    }

    fun start(core: PronunciationAudioStoreCore, lang: String) {
        reset()
        // lang is stored even when active ends up false.
        this.lang = lang
        active = core.currentSessionId != null && PronunciationRule.supportsPronunciation(lang)
    }

    val isActive: Boolean get() = active

    private fun positionMs(): Int {
        if (sampleRate <= 0 || channels <= 0) return 0
        // Assumes 16-bit samples. Example: 16000 Hz mono gives 32000 bytes/s, so 6400 committed
        // plus 3200 pending bytes is 300 ms.
        val bytesPerSecond = sampleRate * channels * 2
        return (((committedBytes + pending.size()) / (bytesPerSecond / 1000.0))).toInt()
    }

    private fun flushPending(core: PronunciationAudioStoreCore) {
        if (pending.size() == 0) return
        val bytes = pending.toByteArray()
        // A fresh stream replaces the old one, so the array already handed to appendTrack is not
        // reused.
        pending = ByteArrayOutputStream()
        committedBytes += bytes.size
        core.appendTrack(bytes)
    }

    private var lang: String = ""

    private fun reset() {
        active = false
        sampleRate = 0
        channels = 0
        committedBytes = 0L
        pending = ByteArrayOutputStream()
        lastFrameAtMs = null
        turnStartMs = null
        turnCount = 0
        pendingTexts.clear()
        seenItemIds.clear()
        clearAwaiting()
    }

    private fun clearAwaiting() {
        // cancelGrace takes no argument, so it is called only when a turn is actually waiting.
        if (awaitingTurn != null) cancelGrace()
        awaitingTurn = null
        lateTexts.clear()
    }

    /** 刚关闭、文本未到的那一轮——等文本（补挂上传）或兜底超时（作废）。 */
    private var awaitingTurn: PronunciationAudioStoreCore.UtteranceRef? = null
    private val lateTexts = mutableListOf<Pair<String, String>>()

    companion object {
        private const val TAG = "PronTurn"

        /** 帧间隔阈值：≥1s 即切轮。 */
        const val TURN_GAP_MS = 1000L

        /** 无文本轮的最小时长：短于它的无文本段不建轮。 */
        const val MIN_UNTEXTED_TURN_MS = 400

        /** pending 攒够即 flush 到音轨。 */
        const val FLUSH_BYTES = 6400
    }
}

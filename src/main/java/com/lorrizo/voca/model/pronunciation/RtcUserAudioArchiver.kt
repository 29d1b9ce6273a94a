/*
 * Routes call events into pronunciation archiving: most public entry points validate input and
 * post work onto PronunciationAudioStore, where one lazily built UserAudioTurnArchiver processes
 * the turn. The tracker reports each finished turn with its text through dispatchTurn, which
 * queues the upload, reports the audio route and registers the turn with CallPronunciationSession.
 * While a turn waits for its text, the shared graceJob holds a single expiry timer that feeds back
 * into the tracker. onCallStarted must run first so that a session exists before frames and
 * utterances arrive.
 */
package com.lorrizo.voca.model.pronunciation

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.realtime.CallAudioRoute
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 通话中各模块对发音归档的接入点。
 */
object RtcUserAudioArchiver {

    private const val TAG = "PronArchiver"
    /**
     * Fifteen seconds: how long a finished turn waits for its text before the tracker is told the
     * grace period expired.
     */
    private const val TEXT_GRACE_MS = 15_000L

    /**
     * Built on first use, so the callbacks below bind dispatchTurn and the graceJob timer that
     * this object owns.
     */
    internal val tracker: UserAudioTurnArchiver by lazy {
        UserAudioTurnArchiver(
            ::dispatchTurn,
            { ref ->
                // 等待文本到达，超时后交由 tracker 处理该段音频
                graceJob?.cancel()
                // Cancelling first means only the most recent ref keeps a live timer.
                graceJob = PronunciationAudioStore.scope.launch {
                    delay(TEXT_GRACE_MS)
                    // Expiry goes back through the store rather than calling the tracker from the
                    // timer coroutine, matching every other tracker call.
                    PronunciationAudioStore.run { tracker.onTextGraceExpired(ref) }
                }
            },
            {
                // The tracker calls this to drop a pending timer, and the field is cleared along
                // with it.
                graceJob?.cancel()
                graceJob = null
            },
        )
    }
    private var graceJob: Job? = null

    /** A finished turn with its text: uploaded for scoring and registered for the call's items. */
    @JvmStatic
    fun dispatchTurn(ref: PronunciationAudioStoreCore.UtteranceRef, text: String, lang: String, itemIds: List<String>): Any {
        // The route label is read when the turn is dispatched, not when its audio was captured.
        PronunciationUploader.enqueue(ref.sessionId, ref.index, text, lang)
        ReportManager.getInstance().reportPronunciationRoute(
            ref.sessionId,
            ref.index,
            CallAudioRoute.activeDeviceLabel(),
        )
        return CallPronunciationSession.register(itemIds, ref, text)
    }

    /**
     * These Action variants call the tracker directly instead of posting to the store.
     */
    @JvmStatic
    fun onCallStartedAction(lang: String, core: PronunciationAudioStoreCore): Any = tracker.start(core, lang)

    /** The grace timer's expiry on the store thread (UtteranceRefFunction kind 0). */
    @JvmStatic
    fun onTextGraceExpiredAction(ref: PronunciationAudioStoreCore.UtteranceRef, core: PronunciationAudioStoreCore): Any =
        tracker.onTextGraceExpired(ref)

    @JvmStatic
    fun onUserUtteranceFinishedAction(itemId: String, text: String, core: PronunciationAudioStoreCore): Any =
        tracker.onUtteranceFinished(itemId, text)

    fun onCallStarted(): Boolean {
        // Any failure to read or parse the stored settings yields an empty language.
        val lang = currentLang()
        val sessionId = PronunciationAudioStore.beginSession()
        CallPronunciationSession.beginCall(sessionId, lang)
        // The session id and call state are set up before tracker start is queued; the returned
        // flag does not stop archiving for unsupported languages.
        PronunciationAudioStore.post { tracker.start(this, lang) }
        return PronunciationRule.supportsPronunciation(lang)
    }

    fun onFrame(pcm: ByteArray, sampleRate: Int, channels: Int, atMs: Long) {
        // Empty frames and non-positive rate or channel counts are dropped before anything is
        // queued.
        if (pcm.isEmpty() || sampleRate <= 0 || channels <= 0) return
        PronunciationAudioStore.post {
            tracker.onFrame(this, pcm, sampleRate, channels, atMs)
        }
    }

    fun onUserUtteranceFinished(itemId: String, text: String) {
        if (text.isBlank()) return
        PronunciationAudioStore.post {
            tracker.onUtteranceFinished(itemId, text)
        }
    }

    fun onGateClosed() {
        PronunciationAudioStore.post { tracker.onGateClosed(this) }
    }

    fun finishCurrentTurnIfNeeded() {
        PronunciationAudioStore.post { tracker.finishCurrentTurnIfNeeded(this) }
    }

    fun onCallEnded() {
        PronunciationAudioStore.post {
            // end may return null, and the kept and dropped counts are logged only when it does
            // not.
            tracker.end(this)?.let { (kept, dropped) ->
                Logger.d(TAG, "归档结束：连续轨 ${kept}s，切出 $dropped 轮用户发言")
            }
        }
        // This runs on the caller right after posting, without waiting for the queued end.
        CallPronunciationSession.endCall()
    }

    /** 等待此前提交的归档任务执行完。 */
    suspend fun drain() {
        PronunciationAudioStore.run { }
    }

    private fun currentLang(): String =
        runCatching {
            GsonUtil.fromString(DbStore.getStringBlocking("user_answers"), Setting::class.java)?.targetLang
        }.getOrNull().orEmpty()
}

/*
 * Scores one spoken sentence during a call. `analyze` ends the current recording turn, waits up to
 * 8 s for the sentence's audio to be registered and up to 10 s for its upload, then asks the
 * analysis endpoint for a result. If no analysis comes back, it uploads the WAV to the evaluate
 * endpoint instead. A scorable result becomes a SentencePronunciationState stored in
 * CallPronunciationSession, and quota data from either endpoint is pushed there as well. Other
 * helpers upload practice recordings and fetch sentence or per-word audio, preferring practice
 * recordings over call audio.
 */
package com.lorrizo.voca.model.pronunciation

import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.PronunciationAnalyzeRequest
import com.lorrizo.voca.model.network.AppGraph
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 通话内发音服务：等待登记 → 分析 → 生成 [SentencePronunciationState]；
 * 分析前先等待这句自己的音频上传。
 */
object CallPronunciationService {
    /**
     * These synchronous readers use the core passed in, while `sentenceAudio` and `wordAudio`
     * below go through PronunciationAudioStore.
     */
    @JvmStatic
    fun wordClipBytes(clipRef: PronunciationClipRef, core: PronunciationAudioStoreCore): ByteArray = core.clipData(clipRef)

    @JvmStatic
    fun sentenceAudioBytes(state: SentencePronunciationState, core: PronunciationAudioStoreCore): ByteArray =
        core.utteranceData(state.ref.sessionId, state.ref.index)


    private const val TAG = "CallPronService"
    /**
     * If the upload is not done within this time, `withTimeoutOrNull` returns null and analysis is
     * requested anyway.
     */
    private const val UPLOAD_WAIT_MS = 10_000L

    /** 先结束当前轮录音，等待登记与上传后请求分析；分析结果缺失时回退到评测接口。 */
    suspend fun analyze(itemId: String, stillOpen: () -> Boolean): AnalyzeOutcome {
        // The turn in progress is closed before the registration wait; if registration times out,
        // the result is Failed.
        RtcUserAudioArchiver.finishCurrentTurnIfNeeded()
        val reg = CallPronunciationSession.awaitRegistered(itemId, 8_000L)
            ?: return AnalyzeOutcome.Failed("utterance ref timeout")
        val ref = reg.ref

        withTimeoutOrNull(UPLOAD_WAIT_MS) {
            PronunciationUploader.awaitUpload(ref.sessionId, ref.index)
        }

        // This check comes after both waits, which together can take about 18 s, so a caller that
        // has closed gets Cancelled and no request is sent.
        if (!stillOpen()) return AnalyzeOutcome.Cancelled

        // VIP status and language are read once, so the analysis and the fallback both use the
        // same values.
        val isVip = CallPronunciationSession.currentIsVip
        val lang = CallPronunciationSession.currentLang
        try {
            val resp = AppGraph.api.pronunciationAnalyze(
                PronunciationAnalyzeRequest(ref.sessionId, ref.index, isVip),
            )
            val data = resp.data
            // A nonzero result code or missing data becomes Failed, carrying the server's code and
            // message.
            if (resp.result != 0 || data == null) {
                return AnalyzeOutcome.Failed("analyze result=${resp.result} ${resp.rmsg}")
            }
            // Quota is updated before the exhaustion check, so the session holds the latest quota
            // even when QuotaExhausted is returned; a missing quota passes null.
            CallPronunciationSession.updateQuota(data.quota?.let { PronunciationQuota.from(it) })
            if (data.quotaExhausted) return AnalyzeOutcome.QuotaExhausted
            // If an analysis parses, `finish` decides between Success and Unscorable; otherwise
            // control falls through to the evaluate fallback.
            data.analysis?.let { PronunciationAnalysis.from(it, lang) }
                ?.let { return finish(itemId, ref, it) }
            return evaluateFallback(itemId, reg, lang, isVip)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.e(TAG, "analyze 失败 item=$itemId: ${e.message}")
            return AnalyzeOutcome.Failed(e.message)
        }
    }

    /** 分析接口没有结果时，上传这句的音频改走评测接口。 */
    private suspend fun evaluateFallback(
        itemId: String,
        reg: CallPronunciationSession.Registered,
        lang: String,
        isVip: Boolean,
    ): AnalyzeOutcome {
        val ref = reg.ref
        // A failure to read the stored audio is reported as Failed rather than thrown.
        val wav = try {
            PronunciationAudioStore.run { utteranceData(ref.sessionId, ref.index) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return AnalyzeOutcome.Failed("audio unavailable: ${e.message}")
        }
        val durationMs = WavClipper.durationMs(wav)
        // Audio longer than 90 000 ms is rejected before upload; when `durationMs` returns null,
        // the length check is skipped.
        if (durationMs != null && durationMs > 90_000) {
            return AnalyzeOutcome.Unscorable(PronunciationUnscorable.AUDIO_TOO_LONG)
        }
        // Every scalar field is sent as its own text/plain multipart part; VIP status is encoded
        // as "1" or "0".
        val textType = "text/plain".toMediaType()
        val resp = AppGraph.api.pronunciationEvaluateForAnalysis(
            ref.sessionId.toRequestBody(textType),
            ref.index.toString().toRequestBody(textType),
            reg.text.toRequestBody(textType),
            lang.toRequestBody(textType),
            "1".toRequestBody(textType),
            (if (isVip) "1" else "0").toRequestBody(textType),
            MultipartBody.Part.createFormData(
                "file", "${ref.index}.wav",
                WavClipper.normalizePeak(wav).toRequestBody("audio/wav".toMediaType()),
            ),
        )
        val data = resp.data
        if (resp.result != 0 || data == null) {
            return AnalyzeOutcome.Failed("evaluate result=${resp.result} ${resp.rmsg}")
        }
        CallPronunciationSession.updateQuota(data.quota?.let { PronunciationQuota.from(it) })
        if (data.quotaExhausted) return AnalyzeOutcome.QuotaExhausted
        // An unscorable reason reported by the server takes precedence over any analysis in the
        // same response.
        PronunciationUnscorable.from(data.unscorable)?.let { return AnalyzeOutcome.Unscorable(it) }
        data.analysis?.let { PronunciationAnalysis.from(it, lang) }
            ?.let { return finish(itemId, ref, it) }
        return AnalyzeOutcome.Failed("evaluate without analysis")
    }

    private fun finish(
        itemId: String,
        ref: PronunciationAudioStoreCore.UtteranceRef,
        analysis: PronunciationAnalysis,
    ): AnalyzeOutcome {
        // An unscorable analysis is not stored; only scorable states reach the session.
        analysis.unscorable?.let { return AnalyzeOutcome.Unscorable(it) }
        val state = SentencePronunciationState(itemId, ref, analysis)
        CallPronunciationSession.putState(state)
        return AnalyzeOutcome.Success(state)
    }

    /** 上传一段练习录音并返回分析结果。 */
    suspend fun practice(
        wav: ByteArray,
        text: String,
        mode: String,
        lang: String,
    ): PronunciationAnalysis {
        val textType = "text/plain".toMediaType()
        val resp = AppGraph.api.pronunciationPractice(
            text.toRequestBody(textType),
            mode.toRequestBody(textType),
            lang.toRequestBody(textType),
            MultipartBody.Part.createFormData(
                "file", "practice.wav",
                WavClipper.normalizePeak(wav).toRequestBody("audio/wav".toMediaType()),
            ),
        )
        val data = resp.data
        if (resp.result != 0 || data == null) {
            // Unlike `analyze`, `practice` reports failure by throwing, so callers must catch it.
            throw IllegalStateException("practice result=${resp.result} ${resp.rmsg}")
        }
        return PronunciationAnalysis.from(data, lang)
    }

    /** 句子音频：优先读取句子练习录音，否则取通话中这句的音频。 */
    suspend fun sentenceAudio(state: SentencePronunciationState): ByteArray? =
        state.sentencePracticeAudio?.let { audio ->
            withContext(Dispatchers.IO) { audio.readBytes() }
        } ?: PronunciationAudioStore.run { utteranceData(state.ref.sessionId, state.ref.index) }

    /** 逐词音频：优先用单词练习录音，其次从句子练习录音截取，否则从通话音频截取该词片段。 */
    suspend fun wordAudio(state: SentencePronunciationState, index: Int): ByteArray? {
        // A per-word practice recording at this index takes priority and is read on the IO
        // dispatcher.
        state.wordPractices[index]?.let { practice ->
            return withContext(Dispatchers.IO) { practice.audio.readBytes() }
        }
        // An out-of-range index throws IllegalStateException through `error`.
        val word = state.analysis.words.getOrNull(index)
            ?: error("word index out of range")
        // Words marked invalid, or with an empty or reversed playback span, have no clip to return
        // and throw.
        if (!word.valid || word.playbackEndMs <= word.playbackStartMs) {
            error("word has no audio")
        }
        state.sentencePracticeAudio?.let { audio ->
            return withContext(Dispatchers.IO) {
                // The clip is padded by 100 ms on each side and the start is clamped at 0, so a
                // word at 50–400 ms becomes 0–500 ms.
                WavClipper.clip(
                    audio.readBytes(),
                    (word.playbackStartMs - CLIP_PADDING_MS).coerceAtLeast(0),
                    word.playbackEndMs + CLIP_PADDING_MS,
                )
            }
        }
        // Call audio is clipped at the word's exact bounds, without the padding used for practice
        // audio.
        val clipRef = PronunciationClipRef(
            state.ref.sessionId,
            state.ref.index,
            word.playbackStartMs,
            word.playbackEndMs,
        )
        return PronunciationAudioStore.run { clipData(clipRef) }
    }

    private const val CLIP_PADDING_MS = 100

    sealed interface AnalyzeOutcome {
        data class Success(val state: SentencePronunciationState) : AnalyzeOutcome
        data class Unscorable(val reason: PronunciationUnscorable) : AnalyzeOutcome
        data object QuotaExhausted : AnalyzeOutcome
        /**
         * The reason can be null when it comes from an exception with no message.
         */
        data class Failed(val reason: String?) : AnalyzeOutcome
        data object Cancelled : AnalyzeOutcome
    }
}

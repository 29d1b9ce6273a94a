package com.lorrizo.voca.model.pronunciation

import com.lorrizo.request.data.PronunciationResultData
import com.lorrizo.request.data.PronunciationResultRequest
import com.lorrizo.voca.model.network.AppGraph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/** 데이터 접근 계층. 서버 채점 결과와 세션 ref 를 합쳐 audio-ready model 로 만든다. */
object PronunciationRepository {
    @JvmStatic
    fun loadClipBytes(clipRef: PronunciationClipRef, core: PronunciationAudioStoreCore): ByteArray = core.clipData(clipRef)

    @JvmStatic
    fun retainClipsFor(clips: List<PronunciationClipRef>, sessionId: String, deleteRaw: Boolean, core: PronunciationAudioStoreCore): Any =
        core.retainClips(clips, sessionId, deleteRaw)

    private const val RESULT_TIMEOUT_MS = 20_000L
    /** pending upload flush 대기 상한(ms). */
    private const val FLUSH_TIMEOUT_MS = 20_000L

    /**
     * 결과 1회 조회 + 세션 조립. 서버 result 가 0 이 아니면 IllegalStateException 으로 throw.
     * 세션이 있으면: archiver 를 drain 하고 pending upload 를 flush 한 뒤 result 를 조회하고,
     * 문제 단어의 clip 을 store 에 남긴다(실제 소리는 아직 풀지 않음).
     */
    suspend fun fetchResult(
        activeLogId: Int,
        audioSessionId: String?,
    ): PronunciationModel {
        // A blank session id counts as none, so it neither triggers drain and flush nor is sent in
        // the request.
        val sessionId = audioSessionId.takeUnless { it.isNullOrBlank() }
        // 로그도 세션도 없으면 네트워크 조회를 생략.
        if (activeLogId <= 0 && sessionId == null) return PronunciationModel(0, emptyList())

        if (sessionId != null) {
            // archiver 를 먼저 비운 뒤 pending upload 를 flush.
            RtcUserAudioArchiver.drain()
            // Flush and the result lookup each wait up to 20 seconds, so the two caps add up.
            PronunciationUploader.flush(FLUSH_TIMEOUT_MS)
        }
        val data = withContext(Dispatchers.IO) {
            // On timeout, TimeoutCancellationException reaches the caller; it is not turned into
            // an empty model.
            withTimeout(RESULT_TIMEOUT_MS) {
                val response = AppGraph.api.pronunciationResult(
                    PronunciationResultRequest(activeLogId, sessionId)
                )
                if (response.result != 0) {
                    throw IllegalStateException("pronunciation result=${response.result} ${response.rmsg}")
                }
                // A success response without data yields an empty model, not an error.
                response.data ?: PronunciationResultData()
            }
        }
        val model = PronunciationModel.from(data, sessionId)
        // 단어 clip 에 실린 세션이 있으면 그것을 우선한다.
        val boundSession = model.words.firstNotNullOfOrNull { it.clip?.sessionId }
            ?: sessionId
        // A session id carried by a clip wins, so clips are retained even when no session was
        // passed in.
        if (boundSession != null) {
            val problemWords = model.problemWords
            val clips = problemWords.mapNotNull { it.clip }
            // 업로드 대기 중이 아니면 ready.
            val ready = !PronunciationUploader.hasPending(boundSession)
            PronunciationAudioStore.run { retainClips(clips, boundSession, ready) }
        }
        return model
    }

    /** 단어 1개의 유저 소리를 store 에서 가져온다. clip 이 없으면 AudioUnavailableException. */
    suspend fun userAudio(word: PronunciationWord): ByteArray {
        val clip = word.clip
            ?: throw PronunciationAudioStoreCore.AudioUnavailableException("no clip ref")
        return PronunciationAudioStore.run { clipData(clip) }
    }
}

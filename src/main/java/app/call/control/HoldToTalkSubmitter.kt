package app.call.control

import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.pronunciation.PronunciationAudioStore
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun HoldToTalkController.submitHoldToTalk(audioBytes: ByteArray, autoSent: Boolean) {
    // Recordings under 16000 bytes are rejected before ASR and the state is restored.
    if (audioBytes.size < 16000) {
        setState(resolveState())
        host.toast(R.string.hold_too_short)
        return
    }
    // 先在后台整理录音数据，再在 IO 线程做识别。
    val preparedBytes = withContext(Dispatchers.Default) { writeWav(audioBytes) }
    val asr = withContext(Dispatchers.IO) { recognizeSpeech(preparedBytes) }
    // A null transcript and a blank one are both treated as ASR failure.
    val text = asr?.takeIf { it.isNotBlank() }
    if (text == null) {
        setState(resolveState())
        host.toast(R.string.hold_asr_failed)
        return
    }
    Logger.i("HoldToTalk", "asr ok autoSent=$autoSent textLen=${text.length}")
    RealtimeCallSession.submitHoldToTalkText(text)
    PronunciationAudioStore.archiveUtterance(
        preparedBytes,
        text,
        learningLanguage(),
    )
    setState(HoldBlocked)
    // Cancels any earlier pending revert, so only one 15 s timer can leave the blocked state.
    pressJob?.cancel()
    pressJob = scope.launch {
        // After 15 s blocked, the state falls back to whatever resolveState returns.
        delay(15_000)
        setState(resolveState())
        pressJob = null
    }
}

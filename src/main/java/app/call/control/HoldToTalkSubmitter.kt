package app.call.control

import com.android.appfw.CenterToast
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.pronunciation.PronunciationAudioStore
import com.lorrizo.voca.model.pronunciation.UtteranceRef
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.call.CallActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun HoldController.submitHoldToTalk(audioBytes: ByteArray, autoSent: Boolean) {
    // Recordings under 16000 bytes are rejected before ASR and the state is restored.
    if (audioBytes.size < 16000) {
        setState(resolveState())
        when (host) {
            is AvatarCallActivity -> host.holdToast(R.string.hold_too_short)
            is CallActivity -> CenterToast.show(host, R.string.hold_too_short)
        }
        return
    }
    // 先在后台整理录音数据，再在 IO 线程做识别。
    val preparedBytes = withContext(Dispatchers.Default) { prepareAudio(audioBytes) }
    val asr = withContext(Dispatchers.IO) { asrTranscribe(context, preparedBytes) }
    // A null transcript and a blank one are both treated as ASR failure.
    val text = asr?.takeIf { it.isNotBlank() }
    if (text == null) {
        setState(resolveState())
        when (host) {
            is AvatarCallActivity -> host.holdToast(R.string.hold_asr_failed)
            is CallActivity -> CenterToast.show(host, R.string.hold_asr_failed)
        }
        return
    }
    Logger.i("HoldToTalk", "asr ok autoSent=$autoSent textLen=${text.length}")
    val inputText = RealtimeCallSession.submitHoldToTalkText(text)
    PronunciationAudioStore.archiveUtterance(
        preparedBytes,
        text,
        context,
        UtteranceRef(inputText, text, 3),
    )
    setState(TextInput)
    // Cancels any earlier pending revert, so only one 15 s timer can leave TextInput.
    pressJob?.cancel()
    pressJob = scope.launch {
        // After 15 s in TextInput the state falls back to whatever resolveState returns.
        delay(15_000)
        setState(resolveState())
        pressJob = null
    }
}

/*
 * Prompt helpers on AvatarCallVM: one fetches a reply prompt into the overlay state within 15 s,
 * and the other sends user text to the LLM, then ends the context switch.
 */
package app.avatar.call

import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.avatar.call.ReplyPrompts
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 拉取提示词（协程体）：在 15s 超时内请求提示 (ReplyPrompts)。
 */
private suspend fun AvatarCallVM.fetchPrompt(text: String) {
    val content = withTimeoutOrNull(15_000L) { ReplyPrompts.fetch(text) }
    // A click that hid the overlay meanwhile wins over the late answer.
    if (_promptUiState.value != OverlayState.Loading) return
    // A timeout yields null, so a timeout and a blank answer both hide the overlay and show the
    // failure toast.
    if (content.isNullOrBlank()) {
        _promptUiState.value = OverlayState.Hidden
        toast(R.string.prompt_fetch_failed)
        return
    }
    promptCache = text to content
    _promptUiState.value = VisibleText(content)
}

private suspend fun AvatarCallVM.endContextSwitchAfterText(text: String) {
    RealtimeCallSession.sendUserTextToLLM(text, 1)
    delay(600)
    endContextSwitch()
}

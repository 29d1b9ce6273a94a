package app.avatar.call

import com.lorrizo.helper.utils.SPUtils
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 拉取提示词（协程体）：
 *  1. 先在 IO 调度读设置；
 *  2. 再在 15s 超时内请求提示。
 */
private suspend fun AvatarCallVM.fetchPrompt(text: String) {
    // The prompt URL comes from the settings, so they are read first and off the main thread.
    val setting = withContext(Dispatchers.IO) { SPUtils.getSetting() }
    val resp = withTimeoutOrNull(15_000L) {
        com.lorrizo.voca.util.PromptFetcher.fetchPromptHint(
            baseUrl = setting.ret.urlModel.getPromptWeb,
            prompt = text
        )
    }
    // 仅当仍处于 Loading 时处理结果，否则丢弃。
    if (_promptUiState.value !is PromptUiState.Loading) return
    // Only reached while still Loading; a late response after cancel or hide is dropped above.
    val content = resp?.data?.hint
    // resp==null=超时/异常；result!=0=API业务失败；空内容也算失败。
    // 失败 → 回 Hidden + toast。
    if (resp == null || resp.result != 0 || content.isNullOrBlank()) {
        _promptUiState.value = PromptUiState.Hidden
        toast(R.string.prompt_fetch_failed)
        return
    }
    // Only a non-blank, successful hint is cached, paired with the text that produced it.
    promptCache = text to content
    _promptUiState.value = PromptUiState.Visible(content)
}

/** 发送文本给 LLM，600ms 后结束上下文切换（协程体） */
private suspend fun AvatarCallVM.endContextSwitchAfterText(text: String) {
    RealtimeCallSession.sendUserTextToLLM(text, 1)
    // Context switching ends 600ms after the text was handed to the LLM, not immediately.
    delay(600)
    endContextSwitch()
}

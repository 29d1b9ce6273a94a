/*
 * Suspend extensions on AvatarCallVM that serve as coroutine bodies. They collect the session
 * phase and the repository state through CallStateCollector, run a 1500 ms AI_SPEAKING watchdog,
 * and send a connection error toast event. The repository must be initialized before its state is
 * collected.
 */
package app.avatar.call

import android.app.Application
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import kotlinx.coroutines.delay

/** 持续收集通话阶段（协程体）。 */
private suspend fun AvatarCallVM.awaitCallPhase() {
    RealtimeCallSession.phase.collect(CallStateCollector(this, 0))
}

/** AI_SPEAKING 看门狗（协程体）：1500ms 后仍为 AI_SPEAKING 则降级为 USER_SPEAKING。 */
private suspend fun AvatarCallVM.aiSpeakingWatchdog() {
    delay(1500L)
    // If the state left AI_SPEAKING during the delay, nothing is changed.
    if (_speechState.value == CallState.AI_SPEAKING) {
        Logger.w(
            "AvatarCallVM",
            "AI_SPEAKING watchdog fired (no BotStage update in 1500ms) \u2192 demote to USER_SPEAKING"
        )
        _speechState.value = CallState.USER_SPEAKING
        exitWelcomePhase()
    }
}

/** 发送连接错误事件（协程体）。 */
private suspend fun AvatarCallVM.emitConnectionError() {
    val msg = getApplication<Application>().getString(R.string.connection_error)
    _events.send(ShowToast(msg))
}

/** 先 init 再订阅仓库状态（协程体）。 */
internal suspend fun AvatarCallVM.initRepositoryAndCollect() {
    repository.initialize()
    repository.state.collect(CallStateCollector(this, 1))
}

/*
 * Runs one piece of call-screen work, chosen by index. Branch 0 matches the trial-expired dialog
 * to the stored purchase flag. Most other branches collect a view-model flow and pass each value
 * to a collector or emitter bound to this activity. The else branch waits for a ready UI state and
 * then applies the scene background. Each collecting branch suspends while its flow keeps
 * emitting, so each index needs its own coroutine.
 */
package app.avatar.call

import app.avatar.PlayingAudioCheck
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first

/**
 * Any switchIndex outside 0 to 8, including a negative one, falls to the background branch.
 */
internal suspend fun AvatarCallActivity.avatarCallActivityFlow(switchIndex: Int): Unit =
    when (switchIndex) {
        0 -> {
                val isPurchased = DbStore.getBoolean("is_purchased")
                if (isPurchased) {
                    // 已购买：关闭试用过期弹窗并在升级后恢复
                    shouldRestoreTrialDialogOnReturn = false
                    hideTrialExpiredDialog()
                    viewModel.resumeAfterUpgrade()
                } else if (shouldRestoreTrialDialogOnReturn) {
                    // 未购买：返回页面后重新显示试用过期弹窗
                    shouldRestoreTrialDialogOnReturn = false
                    // The flag is cleared even when the activity is finishing, so a skipped
                    // restore is not tried again.
                    if (!isFinishing && !isDestroyed) showTrialExpiredDialog()
                }
                Unit
            }
        1 ->
                // 连接 UI 状态
                viewModel.connectionUi
                    .collect(ActivityEventCollector(activity = this@avatarCallActivityFlow, kind = 0))
        2 ->
                // 视图模型事件
                viewModel.events
                    .collect(ActivityEventCollector(activity = this@avatarCallActivityFlow, kind = 2))
        3 -> {
                // 字幕模式与气泡变化
                val lastState = Ref.ObjectRef<Boolean?>()
                // combine waits until both sources have emitted once.
                @Suppress("UNCHECKED_CAST")
                combine(viewModel.subtitleMode, viewModel.bubble) { mode, bubble -> PlayingAudioCheck(1)(mode, bubble) as Pair<String, BubbleState> }
                    .collect(BubbleStateEmitter(previousListMode = lastState, activity = this@avatarCallActivityFlow))
            }
        4 ->
                // 聊天消息
                viewModel.chatMessages
                    .collect(ActivityEventCollector(activity = this@avatarCallActivityFlow, kind = 3))
        5 ->
                // 语音状态、可打断状态与气泡变化
                combine(viewModel.speechState, viewModel.interruptAllowed, viewModel.bubble) { state, allowed, bubble ->
                    InterruptHintVisibility.forBubble(state, allowed, bubble)
                }
                    .collect(ActivityEventCollector(activity = this@avatarCallActivityFlow, kind = 4))
        6 ->
                // 语音状态、可打断状态与开场白是否已完成
                combine(
                    viewModel.speechState,
                    viewModel.interruptAllowed,
                    viewModel.openingEverCompleted
                ) { _, _, _ -> Unit }
                    .collect(ActivityEventCollector(activity = this@avatarCallActivityFlow, kind = 5))
        7 ->
                // 用户麦克风音频电平
                viewModel.userAudioLevel
                    .collect(AudioLevelEmitter(activity = this@avatarCallActivityFlow))
        8 ->
                // 新手引导触发
                viewModel.needsGuide
                    .collect(ActivityEventCollector(activity = this@avatarCallActivityFlow, kind = 6))
        else ->
                // 等待首个符合条件的 UI 状态后应用场景背景
                viewModel.uiState
                    .first { it.isReady }
                    .let { applySceneBackground(it.style) }
    }

/*
 * Decides whether the interrupt-hint button is visible. One rule applies while the AI is speaking
 * and looks at the bubble state. The other applies otherwise and looks at the last chat message.
 */
package app.avatar.call

import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.model.vo.ChatRole

/**
 * 中断提示按钮可见性判断。
 */
internal object InterruptHintVisibility {

    /** AI 正在说、功能开启、气泡落在 AiShowing 态时显示。 */
    suspend fun forBubble(state: CallState, interruptEnabled: Boolean, bubble: BubbleState): Boolean {
        // All three conditions must hold. For example, AI_SPEAKING with interrupt enabled but a
        // bubble in any other state gives false.
        val visible = state == CallState.AI_SPEAKING && interruptEnabled && bubble is AiShowingState
        val bubbleTag = bubble::class.simpleName
        Logger.i(
            "InterruptHint",
            "state=" + state + " allowed=" + interruptEnabled + " bubble=" + bubbleTag + " -> visible=" + visible
        )
        return visible
    }

    /** AI 不在说话、功能开启且最后一条消息不是用户发的(或没有消息)时显示。 */
    suspend fun forMessages(
        state: CallState,
        interruptEnabled: Boolean,
        messages: List<ChatMessage>,
    ): Boolean {
        val aiSpeaking = state == CallState.AI_SPEAKING
        // While the AI is speaking, or interrupt is disabled, this returns false whatever the
        // messages are.
        if (!aiSpeaking && interruptEnabled) {
            val lastMessage = messages.lastOrNull()
            if (lastMessage == null || lastMessage.role != ChatRole.USER) {
                return true
            }
        }
        return false
    }
}

/*
 * Settles a free-chat session through the view model, then either ends it with a too-short notice
 * or launches the summary screen. All outcomes are sent with trySend on the view model's event
 * channel.
 */
package app.avatar.call

import android.app.Application
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.module.avatar.call.AvatarCallVM

internal suspend fun freeChatSettle(
    vm: AvatarCallVM,
    sessionId: Int,
    chatMode: Int,
    sessionText: String,
    isLongSession: Boolean,
    suppressToast: Boolean,
    application: Application,
    sessionKey: String,
    sessionType: Int,
    selectedIds: ArrayList<String>,
    tagIds: ArrayList<String>,
) {
    // Long sessions get 30 000 ms to settle and all others get 10 000 ms.
    val timeoutMs = if (isLongSession) 30_000L else 10_000L
    val (settle, freeRewardGranted, modeForAward) =
        vm.settleFreeChatSession(sessionId, chatMode, sessionText, timeoutMs)
    // If settling returned null, a long session still goes on to the summary, with a network-error
    // toast first, while a short one stops here.
    val viaMq = if (settle != null) settle.isRewarded else isLongSession
    if (!viaMq) {
        if (!suppressToast) {
            AppEvents.postHomeToast(R.string.avatar_free_chat_too_short)
        }
        vm._events.trySend(EmptyCallHandler.INSTANCE)
        return
    }
    if (settle == null) {
        vm._events.trySend(ShowToast(application.getString(R.string.network_error)))
    }
    // The free reward counts only when settling succeeded. Its award mode is then raised to at
    // least 1, so a mode of 0 is sent as 1; otherwise 0 is sent.
    val grantedFreeChat = settle != null && freeRewardGranted
    vm._events.trySend(
        LaunchSummary(
            true,
            sessionKey,
            sessionType,
            chatMode,
            selectedIds.toTypedArray(),
            tagIds.toTypedArray(),
            false,
            grantedFreeChat,
            0,
            0,
            if (grantedFreeChat) modeForAward.coerceAtLeast(1) else 0,
            sessionText,
            settle?.activeLogId ?: 0,
        ),
    )
}

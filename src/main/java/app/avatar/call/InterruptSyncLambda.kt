/*
 * Feeds the hold-to-talk controller from view-model flows: kind 0 reports whether the AI is busy,
 * and any other kind releases the hold on each inject failure.
 */
package app.avatar.call

import app.call.control.HoldToTalkController
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

class InterruptSyncLambda(
    private val activity: AvatarCallActivity,
    private val ownerScope: HoldToTalkController,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val host = activity
        when (kind) {
            0 -> {
                // && binds tighter than ||, so thinking (the line is sent) is always active, and AI
                // speech only when interrupts are allowed.
                combine(host.viewModel.speechState, host.viewModel.interruptAllowed) { s, allowed ->
                    s == CallState.THINKING || s == CallState.AI_SPEAKING && allowed
                }.collect { active -> ownerScope.onAiSpeakingChanged(active) }
            }
            else -> {
                // The failure value itself is ignored.
                host.viewModel.holdInjectFailed.collect {
                    ownerScope.releaseHold()
                }
            }
        }
    }
}

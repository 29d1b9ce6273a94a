/*
 * Starts the streak fetch and the chat-time step together in the given scope and returns both
 * results as a pair, with the summary first.
 */
package app.avatar.call

import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class RolePlaySessionLambda(
    private val vm: AvatarCallVM,
    private val roundLimit: Int,
    private val sessionId: Long,
    private val roundIndex: Int,
    private val sessionKind: String,
    private val sessionLabel: String?,
) : suspend (CoroutineScope) -> Pair<Any?, Any?> {
    override suspend fun invoke(scope: CoroutineScope): Pair<Any?, Any?> {
        // 两个请求并行发起，依次等待结果
        val summaryDef = scope.async(block = StreakFetchLambda(vm, sessionId))
        val chatTimeDef = scope.async {
            // chat/time/update with (topic id, seconds, chat type, title, overview)
            ChatTimeUpdateWorker(roundLimit, sessionId, roundIndex, sessionKind, sessionLabel)
        }
        // Awaiting in order still lets both run at once, and a failure in the first await surfaces
        // before the second result is read.
        return summaryDef.await() to chatTimeDef.await()
    }
}

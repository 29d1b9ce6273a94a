/*
 * Adapts the view model's role-play streak fetch for the session id into a block that async can
 * run.
 */
package app.avatar.call

import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import kotlinx.coroutines.CoroutineScope

class StreakFetchLambda(
    private val vm: AvatarCallVM,
    private val sessionId: Long,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = vm.fetchStreakBeforeCompleteForRolePlay(sessionId)
}

/*
 * Runs the streak fetch and the finish request in parallel inside coroutineScope, waits for both,
 * and returns them as (finish data, streak boolean, streak int). If the streak fetch throws, the
 * scope cancels the finish request too.
 */
package app.avatar.call

import com.lorrizo.request.data.AvatarSessionFinishData
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class AvatarSessionStarter(
    private val vm: AvatarCallVM,
    private val limit: Int,
    private val rounds: Int,
    private val sessionId: String,
) {
    suspend fun start(): Triple<AvatarSessionFinishData?, Boolean, Int> = coroutineScope {
        val refreshDeferred = async { vm.fetchStreakBeforeCompleteForRolePlay(limit.toLong()) }
        val finishDeferred = async {
            // limit is used twice: as the streak fetch argument and as sessionIndex.
            AvatarSessionFinishRequest2(
                rounds = rounds,
                sessionIndex = limit,
                sessionId = sessionId,
            ).finish()
        }
        val streak = refreshDeferred.await()
        val finish = finishDeferred.await()
        // finish is null whenever the request failed, because finish() swallows its errors.
        Triple(finish, streak.first, streak.second)
    }
}

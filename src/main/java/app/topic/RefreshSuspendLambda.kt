/*
 * Runs one suspend action on target, picked by variant: refreshing the topic list, fetching a
 * streak, or reporting realtime call usage.
 */
package app.topic

import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.call.CallVM
import com.lorrizo.voca.module.chat.ChatTopicFragment

class RefreshSuspendLambda(private val target: Any?, private val data: Int, private val variant: Int) {
    suspend fun run(): Any? = when (variant) {
        // The cache is cleared and the list for data reloaded only when membership changed.
        0 -> (target as ChatTopicFragment).run { val m = fetchIsMember(); if (m != isMember) { isMember = m; cache.clear(); loadTopicList(data) }; Unit }
        1 -> (target as AvatarCallVM).fetchStreakBeforeCompleteForRolePlay(data.toLong(), 0L)
        else -> { (target as CallVM).getQuotaRepo().reportUsage(data, "call:realtime:end"); Unit }
    }
}

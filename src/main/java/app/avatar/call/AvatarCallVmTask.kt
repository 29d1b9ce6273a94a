/*
 * Calls roleInfo with the given arguments inside a coroutineScope, then returns Unit; a failure
 * thrown there reaches the caller.
 */
package app.avatar.call

import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import kotlinx.coroutines.coroutineScope

internal suspend fun AvatarCallVM.runAvatarCallVmTask(
    index: Int,
    time: Long,
    resId: Int,
    text: String,
    detail: String
): Any? = coroutineScope<Unit> {
    roleInfo(index, time, resId, text, detail)
}

/*
 * Starts the session coroutine and the completion report concurrently. It waits for the session
 * job, then returns whether the report succeeded.
 */
package app.call2

import com.lorrizo.voca.module.call.CallVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun startCallTask(
    scope: CoroutineScope,
    cid: Int,
    mode: Int,
    durationInSeconds: Long,
    vm: CallVM,
    hintRateDeeplinkUrl: String?,
    isFromOnboarding: Boolean
): Boolean {
    val cw = scope.async { CallSessionCoroutine(vm, 2).invoke() }
    val result = scope.async { reportCallCompletion(cid, mode, durationInSeconds, vm, hintRateDeeplinkUrl, isFromOnboarding) }
    // Join waits for the session work to finish before the report result is awaited.
    cw.join()
    return result.await()
}

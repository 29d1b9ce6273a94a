/*
 * Sends the call's id, duration, mode, title and record overview to the server on the IO
 * dispatcher. On success it updates the rating flag and the view model. It returns whether the
 * request succeeded.
 */
package app.call2

import app.rating.RatingPromptHelper
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.ChatTimeUpdateRequest
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.module.call.CallVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reportCallCompletion(
    cid: Int,
    mode: Int,
    durationInSeconds: Long,
    vm: CallVM,
    title: String?,
    isCustom: Boolean
): Boolean {
    // runCatching turns a thrown request error into a failed result, so callers get false instead
    // of an exception.
    val result = runCatching {
        withContext(Dispatchers.IO) {
            AppGraph.api.updateChatTime(
                ChatTimeUpdateRequest(id = cid, timeLen = durationInSeconds, type = mode, title = title, overview = vm.getRecordOverviewJson())
            )
        }
    }
    result
        .onSuccess {
            Logger.i("reportCallCompletion onSuccess", cid)
            if (it.data?.firstStreak == true) RatingPromptHelper.ratingEnabled = true

            it.data?.let { chatUpdateData ->
                vm.chatTimeUpdateData = chatUpdateData
                // Only calls of at least 60 seconds count as complete; a 59-second call stores the
                // data but posts nothing.
                if (durationInSeconds >= 60) {
                    vm.progressCompleted.postValue(true)
                    // Custom topics are not in the topic list, so they post no completion event.
                    if (!isCustom) AppEvents.post(AppEvents.Event.TACompletedSuccess(cid))
                }
            }
        }
        .onFailure { Logger.e("reportCallCompletion failed", it.message ?: "unknown") }
    return result.isSuccess
}

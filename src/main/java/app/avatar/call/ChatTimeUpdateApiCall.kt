/*
 * Sends a chat duration update in one of three ways, chosen by switchIndex. Every way builds the
 * same request from the chat id, duration, type and session id, but the overview and error
 * handling differ. Index 0 returns the raw response with the given overview. Index 1 sends no
 * overview, runs on the IO dispatcher and returns Unit. Any other index reads the overview from
 * callVM.
 */
package app.avatar.call

import app.rating.RatingPromptHelper
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.ChatTimeUpdateRequest
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.call.CallVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatTimeUpdateApiCall(
    switchIndex: Int,
    chatId: Int,
    useTime: Long,
    chatType: Int,
    sessId: String,
    recordOverviewJson: String?,
    callVM: CallVM? = null,
): Any? =
    when (switchIndex) {
        0 ->
                AppGraph.api.updateChatTime(
                    ChatTimeUpdateRequest(
                        id = chatId, timeLen = useTime, type = chatType,
                        title = sessId, overview = recordOverviewJson
                    )
                )
        1 -> {
                // Any failure, including one thrown on the IO dispatcher, is caught and only
                // logged, so callers of index 1 never see an exception.
                runCatching {
                    withContext(Dispatchers.IO) {
                        AppGraph.api.updateChatTime(
                            ChatTimeUpdateRequest(
                                id = chatId, timeLen = useTime, type = chatType,
                                title = sessId, overview = null
                            )
                        )
                    }
                }
                    .onSuccess { response ->
                        if (response.data?.firstStreak == true) {
                            // Only a firstStreak of true turns the rating prompt on; false or null
                            // data leaves it as it was.
                            RatingPromptHelper.ratingEnabled = true
                        }
                    }
                    .onFailure { e ->
                        Logger.e("AvatarCallVM", "updateChatTime(id=$chatId type=$chatType) failed: ${e.message}")
                    }
                Unit
            }
        else ->
                AppGraph.api.updateChatTime(
                    ChatTimeUpdateRequest(
                        id = chatId, timeLen = useTime, type = chatType,
                        title = sessId, overview = callVM!!.getRecordOverviewJson()
                    )
                )
    }

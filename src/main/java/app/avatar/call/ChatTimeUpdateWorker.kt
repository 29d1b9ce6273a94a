/*
 * Reports a finished call's duration through branch 0 of ChatTimeUpdateApiCall on the IO
 * dispatcher. It returns the response data, or null when the request or the cast of its response
 * fails.
 */
package app.avatar.call

import app.rating.RatingPromptHelper
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.ChatTimeUpdateData
import com.lorrizo.voca.model.custom.CustomCallRules
import com.lorrizo.voca.model.event.AppEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatTimeUpdateWorker(
    chatId: Int,
    durationSec: Long,
    chatType: Int,
    sessionId: String,
    recordOverviewJson: String?,
): ChatTimeUpdateData? =
    runCatching {
        // Any exception, including a failed cast of the response, goes to the log below and gives
        // a null result.
        withContext(Dispatchers.IO) {
            ChatTimeUpdateApiCall(switchIndex = 0, chatId = chatId, useTime = durationSec, chatType = chatType, sessId = sessionId, recordOverviewJson = recordOverviewJson)
        } as BaseResponse<ChatTimeUpdateData>
    }
        .onSuccess { data ->
            if (data.data?.firstStreak == true) {
                RatingPromptHelper.ratingEnabled = true
            }
            // Post the TA-completed event for calls of at least 60 seconds that are not a custom chat type
            if (durationSec >= 60L && !CustomCallRules.isCustomChatType(chatType)) {
                AppEvents.post(AppEvents.Event.TACompletedSuccess(chatId))
            }
        }
        .onFailure { e ->
            Logger.e("AvatarCallVM", "updateChatTime failed: ${e.message}")
        }
        .getOrNull()
        ?.data

/*
 * Sends round count, session length and overview text to AppGraph.api.avatarSessionFinish as one
 * request and returns its BaseResponse; nothing here catches an exception from the call.
 */
package app.avatar.call

import com.lorrizo.request.data.AvatarSessionFinishData
import com.lorrizo.request.data.AvatarSessionFinishRequest
import com.lorrizo.request.data.BaseResponse
import com.lorrizo.voca.model.network.AppGraph

internal suspend fun avatarSessionFinishTask(
    roundCount: Int,
    timeLen: Int,
    overview: String
): BaseResponse<AvatarSessionFinishData> = AppGraph.api.avatarSessionFinish(
    AvatarSessionFinishRequest(
        roundCount = roundCount,
        timeLen = timeLen,
        overview = overview
    )
)

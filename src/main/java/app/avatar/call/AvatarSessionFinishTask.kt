package app.avatar.call

import com.lorrizo.request.data.AvatarSessionFinishRequest
import com.lorrizo.voca.model.network.AppGraph

internal suspend fun avatarSessionFinishTask(
    chatId: Int,
    sessionId: Int,
    uid: String
): Any? = AppGraph.api.avatarSessionFinish(
    AvatarSessionFinishRequest(
        chatId = chatId,
        sessionId = sessionId,
        uid = uid
    )
)

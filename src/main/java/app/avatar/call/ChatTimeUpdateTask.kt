package app.avatar.call

import com.lorrizo.request.data.ChatTimeUpdateRequest
import com.lorrizo.voca.model.network.AppGraph

internal suspend fun chatTimeUpdateTask(
    chatId: Int,
    chatUpdateTime: Long,
    isInsert: Int,
    uid: String
): Any? = AppGraph.api.updateChatTime(
    ChatTimeUpdateRequest(
        chatId = chatId,
        chatUpdateTime = chatUpdateTime,
        isInsert = isInsert,
        uid = uid,
        status = "success"
    )
)

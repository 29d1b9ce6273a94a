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
        id = chatId,
        timeLen = chatUpdateTime,
        type = isInsert,
        title = uid,
        summaryStatus = "success"
    )
)

package app.avatar.call

import com.lorrizo.request.data.ChatTimeUpdateRequest
import com.lorrizo.voca.model.network.AppGraph

internal suspend fun chatTimeUpdateTask(
    chatId: Int,
    chatUpdateTime: Long,
    isInsert: Int,
    // The server takes the user from the uid and token headers.
    @Suppress("UNUSED_PARAMETER") uid: String
): Any? = AppGraph.api.updateChatTime(
    ChatTimeUpdateRequest(
        id = chatId,
        timeLen = chatUpdateTime,
        type = isInsert,
        summaryStatus = "success"
    )
)

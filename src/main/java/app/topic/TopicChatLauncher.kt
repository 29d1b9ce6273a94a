/*
 * Builds an explicit Intent for TopicChatActivity carrying the topic id, the custom flag and, when
 * given, the topic info, then starts it from the supplied context.
 */
package app.topic

import android.content.Context
import android.content.Intent
import com.lorrizo.request.data.ChatTopicInfo
import com.lorrizo.voca.module.chat.TopicChatActivity

/**
 * 话题聊天启动跳转类
 * 统一管理TopicChatActivity的启动逻辑
 */
object TopicChatLauncher {

    /**
     * 启动话题聊天Activity
     *
     * @param context 上下文
     * @param topicId 话题ID
     * @param topicInfo 话题信息对象（可选）
     * @param isCustom 是否为自定义话题（默认false）
     */
    fun start(context: Context, topicId: String, topicInfo: ChatTopicInfo? = null, isCustom: Boolean = false) {
        val intent = Intent(context, TopicChatActivity::class.java)
            .putExtra("extra_topic_id", topicId)
            .putExtra("extra_custom", isCustom)
        // When topicInfo is null the extra_topic_info key is not put at all.
        if (topicInfo != null) {
            intent.putExtra("extra_topic_info", topicInfo)
        }
        context.startActivity(intent)
    }
}

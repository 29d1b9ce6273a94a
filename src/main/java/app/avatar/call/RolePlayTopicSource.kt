/*
 * Bundles a TAList topic with its TopicMode as one data-class value.
 */
package app.avatar.call

import com.lorrizo.request.data.TAList
import com.lorrizo.voca.model.vo.TopicMode

internal data class RolePlayTopicSource(
    val topic: TAList,
    val topicMode: TopicMode
)

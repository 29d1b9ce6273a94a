/*
 * Holds the display data for one chat topic in a list.
 */
package app.topic

data class ChatTopicUi(
    val id: String,
    val emoji: String,
    val sortLabel: String,
    val title: String,
    val status: TopicStatus,
    val isFree: Boolean
)

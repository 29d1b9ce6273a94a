/*
 * A function object that asks the activity to launch its summary.
 */
package app.topic

import com.lorrizo.voca.module.chat.TopicChatActivity

internal class SummaryLaunchAction(
    private val activity: TopicChatActivity
) : () -> Unit {

    override fun invoke() {
        activity.launchSummary()
    }
}

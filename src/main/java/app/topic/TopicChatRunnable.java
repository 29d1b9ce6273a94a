/*
 * Runnable bound to TopicChatActivity whose id picks one UI task, such as padding the chat to the
 * task panel, scrolling to the last message, or showing the finished dialog or the hint guide. The
 * activity is reached only when run is called.
 */
package app.topic;

import com.lorrizo.voca.module.chat.TopicChatActivity;

public final class TopicChatRunnable implements Runnable {

    public final int id;
    public final TopicChatActivity activity;

    public TopicChatRunnable(TopicChatActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0: {
                TopicChatActivity.adjustChatPaddingToTaskPanel(activity);
                break;
            }
            case 1: {
                TopicChatActivity.showTopicFinishedDialogNow(activity);
                break;
            }
            case 2: {
                TopicChatActivity.scrollListToLast(activity);
                break;
            }
            case 3: {
                TopicChatActivity.showHintGuideNow(activity);
                break;
            }
            default: {
                // Any id other than 0 to 3 dismisses the tip popups.
                TopicChatActivity.dismissTipPopups(activity);
                break;
            }
        }
    }
}

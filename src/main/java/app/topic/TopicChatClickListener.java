/*
 * One class serves every clickable control of TopicChatActivity. The id fixed at construction
 * picks which static handler receives the activity and the clicked view. Ids 0 to 5 cover the
 * microphone, keyboard and recording controls, and ids 6 and 7 cover reload and close.
 */
package app.topic;

import android.view.View;

import com.lorrizo.voca.module.chat.TopicChatActivity;

public final class TopicChatClickListener implements View.OnClickListener {

    public final int id;
    public final TopicChatActivity activity;

    public TopicChatClickListener(TopicChatActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0: {
                TopicChatActivity.onMicIdleClick(activity, view);
                break;
            }
            case 1: {
                TopicChatActivity.onKeyboardSwitchClick(activity, view);
                break;
            }
            case 2: {
                TopicChatActivity.onCancelRecordClick(activity, view);
                break;
            }
            case 3: {
                TopicChatActivity.onSendRecordClick(activity, view);
                break;
            }
            case 4: {
                TopicChatActivity.onKeyboardRecordClick(activity, view);
                break;
            }
            case 5: {
                TopicChatActivity.onMicKeyboardClick(activity, view);
                break;
            }
            case 6: {
                TopicChatActivity.onReloadClick(activity, view);
                break;
            }
            case 7: {
                TopicChatActivity.onCloseClick(activity, view);
                break;
            }
            // Every id outside 0 to 7 lands here, so a mistyped id toggles the task panel instead
            // of doing nothing.
            default: {
                TopicChatActivity.onTaskPanelToggle(activity, view);
                break;
            }
        }
    }
}

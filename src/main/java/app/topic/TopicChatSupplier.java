/*
 * No-argument callback bound to TopicChatActivity. The id selects whether invoke reads a value
 * from the activity, creates an object such as the recorder or a tip popup, or just forwards a
 * click or a dismissal.
 */
package app.topic;

import com.lorrizo.voca.module.chat.TopicChatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TopicChatSupplier implements Function0 {

    public final int id;
    public final TopicChatActivity activity;

    public TopicChatSupplier(TopicChatActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (id) {
            case 0: {
                // Cases 0 to 5 return the activity's value as is, so the caller gets the topic id,
                // recorder, popups or passed values directly.
                return TopicChatActivity.readTopicId(activity);
            }
            case 1: {
                return TopicChatActivity.createRecorder(activity);
            }
            case 2: {
                return TopicChatActivity.createSuggestTipPopup(activity);
            }
            case 3: {
                return TopicChatActivity.createHintGuideTipPopup(activity);
            }
            case 4: {
                return TopicChatActivity.readIsCustomExtra(activity);
            }
            case 5: {
                return TopicChatActivity.readPassedTopicInfo(activity);
            }
            case 6: {
                // Case 6 and the default only notify the activity and return Unit, so their
                // callers get no useful value.
                TopicChatActivity.forwardHintBoxClick(activity);
                return Unit.INSTANCE;
            }
            default: {
                TopicChatActivity.forwardWordSheetDismissed(activity);
                return Unit.INSTANCE;
            }
        }
    }
}

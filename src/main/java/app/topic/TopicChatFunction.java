package app.topic;

import android.widget.TextView;

import com.lorrizo.voca.model.manager.TtsApiPlayer;
import com.lorrizo.voca.module.chat.TopicChatActivity;

import kotlin.jvm.functions.Function1;

/**
 * Single-argument callbacks into TopicChatActivity, selected by id. The argument is cast to the
 * type its id expects.
 */
public final class TopicChatFunction implements Function1 {

    public final int id;
    public final TopicChatActivity activity;

    public TopicChatFunction(TopicChatActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        // A value of the wrong type for the id throws ClassCastException. Id 0 takes a
        // TopicChatMessage, id 3 a TextView, and ids 1 to 2 and 4 to 11 a String.
        switch (id) {
            case 0: {
                return TopicChatActivity.expandHintMessage(activity, (TopicChatMessage) value);
            }
            case 1: {
                return TopicChatActivity.forwardWordTokenClick(activity, (String) value);
            }
            case 2: {
                return TopicChatActivity.forwardRetrySend(activity, (String) value);
            }
            case 3: {
                return TopicChatActivity.bindHintView(activity, (TextView) value);
            }
            case 4: {
                return TopicChatActivity.forwardAiSpeakerClick(activity, (String) value);
            }
            case 5: {
                return TopicChatActivity.forwardAiTranslateClick(activity, (String) value);
            }
            case 6: {
                return TopicChatActivity.forwardAiHideClick(activity, (String) value);
            }
            case 7: {
                return TopicChatActivity.forwardUserStateClick(activity, (String) value);
            }
            case 8: {
                return TopicChatActivity.forwardMessageAction(activity, (String) value);
            }
            case 9: {
                return TopicChatActivity.onHintGuideBubbleTap(activity, (String) value);
            }
            case 10: {
                return TopicChatActivity.findSuggestAnchor(activity, (String) value);
            }
            case 11: {
                return TopicChatActivity.onSuggestTipTap(activity, (String) value);
            }
            // Any id above 11 lands here and needs a TtsApiPlayer.State value.
            default: {
                return TopicChatActivity.forwardWordSheetTts(activity, (TtsApiPlayer.State) value);
            }
        }
    }
}

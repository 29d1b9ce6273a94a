/*
 * Single-argument callback bound to TopicChatActivity, where id decides both the handler and how
 * the argument is cast. Id 0 casts it to a TopicChatMessage, id 3 to a TextView, any id above 11
 * to a TtsApiPlayer.State, and every other id to a String. Each case returns Unit except id 10,
 * which returns the handler's own result to the caller.
 */
package app.topic;

import android.widget.TextView;

import com.lorrizo.voca.model.manager.TtsApiPlayer;
import com.lorrizo.voca.module.chat.TopicChatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TopicChatFunction implements Function1 {

    public final int id;
    public final TopicChatActivity activity;

    public TopicChatFunction(TopicChatActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (id) {
            case 0: {
                // A wrong pairing of id and argument type fails with ClassCastException at the
                // cast, before the activity sees the call.
                TopicChatActivity.expandHintMessage(activity, (TopicChatMessage) value);
                return Unit.INSTANCE;
            }
            case 1: {
                TopicChatActivity.forwardWordTokenClick(activity, (String) value);
                return Unit.INSTANCE;
            }
            case 2: {
                TopicChatActivity.forwardRetrySend(activity, (String) value);
                return Unit.INSTANCE;
            }
            case 3: {
                TopicChatActivity.bindHintView(activity, (TextView) value);
                return Unit.INSTANCE;
            }
            case 4: {
                TopicChatActivity.forwardAiSpeakerClick(activity, (String) value);
                return Unit.INSTANCE;
            }
            case 5: {
                TopicChatActivity.forwardAiTranslateClick(activity, (String) value);
                return Unit.INSTANCE;
            }
            case 6: {
                TopicChatActivity.forwardAiHideClick(activity, (String) value);
                return Unit.INSTANCE;
            }
            case 7: {
                TopicChatActivity.forwardUserStateClick(activity, (String) value);
                return Unit.INSTANCE;
            }
            case 8: {
                TopicChatActivity.forwardMessageAction(activity, (String) value);
                return Unit.INSTANCE;
            }
            case 9: {
                TopicChatActivity.onHintGuideBubbleTap(activity, (String) value);
                return Unit.INSTANCE;
            }
            case 10: {
                // This is the only case whose return value matters: the anchor found for the given
                // text goes back to whoever invoked this function, instead of Unit.
                return TopicChatActivity.findSuggestAnchor(activity, (String) value);
            }
            case 11: {
                TopicChatActivity.onSuggestTipTap(activity, (String) value);
                return Unit.INSTANCE;
            }
            default: {
                // Every id not matched above reaches this branch, so any id from 12 upward expects
                // a TTS player state.
                TopicChatActivity.forwardWordSheetTts(activity, (TtsApiPlayer.State) value);
                return Unit.INSTANCE;
            }
        }
    }
}

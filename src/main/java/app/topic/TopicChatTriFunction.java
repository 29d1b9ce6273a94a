/*
 * Three-argument callback bound to TopicChatActivity. The first two arguments are always cast to
 * String, and id decides whether the third is an Integer for a pending word click or a List of
 * tokenizer results.
 */
package app.topic;

import com.lorrizo.voca.module.chat.TopicChatActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class TopicChatTriFunction implements Function3 {

    public final int id;
    public final TopicChatActivity activity;

    public TopicChatTriFunction(TopicChatActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // Both casts run before the switch, so a first or second argument that is not a String
        // fails for every id.
        String firstText = (String) first;
        String secondText = (String) second;
        switch (id) {
            case 0: {
                // intValue unboxes the third argument, so id 0 needs a non-null Integer.
                TopicChatActivity.forwardPendingWordClick(activity, firstText, secondText, ((Integer) third).intValue());
                return Unit.INSTANCE;
            }
            default: {
                TopicChatActivity.onTokenizerResult(activity, firstText, secondText, (List) third);
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Maps one message to a version carrying tokens, for use across a list of messages. The key and
 * token list are fixed at construction, and id chooses whether topic-chat or avatar-call messages
 * are handled.
 */
package app.topic;

import com.lorrizo.voca.model.vo.ChatMessage;
import com.lorrizo.voca.module.avatar.call.AvatarCallVM;
import com.lorrizo.voca.module.chat.TopicChatActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TopicListFunction implements Function1 {

    public final List messages;
    public final String key;

    public final int id;

    public TopicListFunction(String key, List messages, int id) {
        this.id = id;
        this.key = key;
        this.messages = messages;
    }

    @Override
    public final Object invoke(Object value) {
        switch (id) {
            case 0: {
                return TopicChatActivity.applyTokensToMessage(key, messages, (TopicChatMessage) value);
            }
            default: {
                // Each id needs its own message class, so a ChatMessage passed to id 0, or a
                // TopicChatMessage to any other id, throws ClassCastException.
                return AvatarCallVM.withTokensIfTextMatches(key, messages, (ChatMessage) value);
            }
        }
    }
}

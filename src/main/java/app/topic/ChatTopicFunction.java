package app.topic;

import com.lorrizo.voca.module.chat.ChatTopicFragment;

import app.store.CategoryTabUi;
import ka.Unit;
import za.Function1;

/**
 * Single-argument callbacks for ChatTopicFragment. Id 0 handles a topic click, and every other id
 * handles a category tab.
 */
public final class ChatTopicFunction implements Function1 {

    public final int id;
    public final ChatTopicFragment fragment;

    public ChatTopicFunction(ChatTopicFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (id) {
            case 0: {
                return ChatTopicFragment.onTopicClick(fragment, (ChatTopicUi) value);
            }
            default: {
                // Selecting a category tab remembers it and reloads the topic list for it.
                CategoryTabUi tab = (CategoryTabUi) value;
                // cateId is a boxed Integer. It is stored and passed on as is, so a null id
                // reaches both.
                Integer cateId = tab.cateId;
                // Stored before the load starts, so the fragment already names the tab the new
                // list is for.
                fragment.currentCateId = cateId;
                fragment.loadTopicList(tab.cateId);
                return Unit.INSTANCE;
            }
        }
    }
}

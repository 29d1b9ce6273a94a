/*
 * Single-argument callback bound to a ChatTopicFragment, where id sets how the argument is read.
 * Id 0 treats it as a ChatTopicUi to open, and any other id treats it as a CategoryTabUi whose
 * category becomes the fragment's current one.
 */
package app.topic;

import com.lorrizo.voca.module.chat.ChatTopicFragment;

import app.store.CategoryTabUi;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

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
                // The cast throws ClassCastException if the argument is not a ChatTopicUi, so id 0
                // must only be wired to topic-item clicks.
                ChatTopicFragment.onTopicClick(fragment, (ChatTopicUi) value);
                return Unit.INSTANCE;
            }
            default: {
                // Selecting a category tab remembers it and reloads the topic list for it.
                CategoryTabUi tab = (CategoryTabUi) value;
                // The Integer is stored exactly as returned, null included, before the list reload
                // is requested.
                Integer cateId = tab.getCategoryId();
                fragment.currentCateId = cateId;
                fragment.loadTopicList(tab.getCategoryId());
                return Unit.INSTANCE;
            }
        }
    }
}

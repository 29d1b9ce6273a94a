/*
 * Click listener for message rows of TopicChatAdapter that hands a fixed message to one of the
 * adapter's binder callbacks, chosen by id. The binder getter is called at click time rather than
 * at construction.
 */
package app.topic;

import android.view.View;

import com.lorrizo.voca.module.chat.TopicChatAdapter;

/**
 * Click listener for a chat row. It reports the message bound at construction, not
 * whatever the row shows later.
 */
public final class TopicAdapterClickListener implements View.OnClickListener {
    public final TopicChatMessage item;
    public final TopicChatAdapter adapter;

    public final int id;

    public TopicAdapterClickListener(TopicChatAdapter adapter, TopicChatMessage item, int id) {
        super();
        this.id = id;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0: {
                adapter.getTypingBinder().invoke(item);
                break;
            }
            case 1: {
                // Id 1 is the only branch that passes the clicked view instead of the message, so
                // its binder receives a View.
                adapter.getUserBinder().invoke(view);
                break;
            }
            case 2: {
                adapter.getNoticeBinder().invoke(item);
                break;
            }
            default: {
                adapter.getSpeakerBinder().invoke(item);
                break;
            }
        }
    }
}

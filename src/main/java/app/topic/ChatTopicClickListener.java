/*
 * One click listener class serves two buttons of ChatTopicFragment. Id 0 routes the click to the
 * search handler and every other id routes it to the menu handler, passing the fragment and the
 * clicked view through unchanged.
 */
package app.topic;

import android.view.View;

import com.lorrizo.voca.module.chat.ChatTopicFragment;

public final class ChatTopicClickListener implements View.OnClickListener {

    public final int id;
    public final ChatTopicFragment fragment;

    public ChatTopicClickListener(ChatTopicFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0: {
                ChatTopicFragment.onSearchClick(fragment, view);
                break;
            }
            default: {
                ChatTopicFragment.onMenuClick(fragment, view);
                break;
            }
        }
    }
}

/*
 * Runnable for two deferred chat-list tasks bound to one AvatarChatListDialogFragment: index 0
 * runs AvatarCallActivity.prepareChatList on that fragment, and every other index runs
 * runScrollToBottomSoon.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;
import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment;

public final class ChatListRunnable implements Runnable {
    public final int index;
    public final AvatarChatListDialogFragment fragment;

    public ChatListRunnable(final AvatarChatListDialogFragment fragment, final int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (index) {
            case 0:
                AvatarCallActivity.prepareChatList(fragment);
                break;
            default:
                AvatarChatListDialogFragment.runScrollToBottomSoon(fragment);
                break;
        }
    }
}

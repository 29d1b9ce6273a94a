/*
 * Watches the chat list adapter so the dialog can keep the newest message in view and retry its
 * correction tip after each change. Inserts scroll to the bottom whenever following is on; changes
 * scroll only when the changed range covers the last item.
 */
package app.avatar.call;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment;

public final class ChatListAdapterObserver extends RecyclerView.AdapterDataObserver {
    public final AvatarChatListDialogFragment fragment;

    public ChatListAdapterObserver(AvatarChatListDialogFragment avatarChatListDialogFragment) {
        this.fragment = avatarChatListDialogFragment;
    }

    @Override
    public void onItemRangeInserted(int start, int count) {
        AvatarChatListDialogFragment avatarChatListDialogFragment = this.fragment;
        if (avatarChatListDialogFragment.followNewItems) {
            avatarChatListDialogFragment.scrollToBottomSoon();
        }
        // The tip retry runs whether or not following is on.
        avatarChatListDialogFragment.retryCorrectionTipAfterLayout();
    }

    @Override
    public void onItemRangeChanged(int start, int count) {
        AvatarChatListDialogFragment avatarChatListDialogFragment = this.fragment;
        avatarChatListDialogFragment.retryCorrectionTipAfterLayout();
        BaseQuickAdapter baseQuickAdapter = avatarChatListDialogFragment.chatAdapter;
        // A missing adapter counts as empty, giving lastIndex -1, so nothing scrolls.
        int itemCount = baseQuickAdapter != null ? baseQuickAdapter.getItemCount() : 0;
        int lastIndex = itemCount - 1;
        // Only follow when the affected range reaches the last item
        if (lastIndex >= 0 && start <= lastIndex && start + count > lastIndex && avatarChatListDialogFragment.followNewItems) {
            avatarChatListDialogFragment.scrollToBottomSoon();
        }
    }
}

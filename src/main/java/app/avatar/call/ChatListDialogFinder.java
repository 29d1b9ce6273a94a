package app.avatar.call;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.z0_2;

import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment;

public final class ChatListDialogFinder {
    /**
     * Looks up the fragment tagged "AvatarChatListDialog". Returns null when it is absent or of
     * another type.
     */
    public static AvatarChatListDialogFragment findChatListDialog(z0_2 fragmentManager) {
        b0_2 fragment = fragmentManager.B("AvatarChatListDialog");
        return fragment instanceof AvatarChatListDialogFragment ? (AvatarChatListDialogFragment) fragment : null;
    }
}

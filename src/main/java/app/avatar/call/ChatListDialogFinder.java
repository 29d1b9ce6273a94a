/*
 * Looks up the chat list dialog by its fragment tag and returns it, or null when no fragment has
 * that tag or the one found is of another type.
 */
package app.avatar.call;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment;

public final class ChatListDialogFinder {
    public static AvatarChatListDialogFragment findChatListDialog(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("AvatarChatListDialog");
        return fragment instanceof AvatarChatListDialogFragment ? (AvatarChatListDialogFragment) fragment : null;
    }
}

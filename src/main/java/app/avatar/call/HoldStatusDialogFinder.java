package app.avatar.call;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrizo.voca.module.avatar.call.AvatarHoldStatusDialogFragment;

public final class HoldStatusDialogFinder {
    /**
     * Looks up the fragment tagged "AvatarHoldStatusDialogFragment". Returns null when it is
     * absent or of another type.
     */
    public static AvatarHoldStatusDialogFragment findHoldStatusDialog(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("AvatarHoldStatusDialogFragment");
        return fragment instanceof AvatarHoldStatusDialogFragment ? (AvatarHoldStatusDialogFragment) fragment : null;
    }
}

package app.avatar.call;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.z0_2;

import com.lorrizo.voca.module.avatar.call.AvatarHoldStatusDialogFragment;

public final class HoldStatusDialogFinder {
    /**
     * Looks up the fragment tagged "AvatarHoldStatusDialogFragment". Returns null when it is
     * absent or of another type.
     */
    public static AvatarHoldStatusDialogFragment findHoldStatusDialog(z0_2 fragmentManager) {
        b0_2 fragment = fragmentManager.B("AvatarHoldStatusDialogFragment");
        return fragment instanceof AvatarHoldStatusDialogFragment ? (AvatarHoldStatusDialogFragment) fragment : null;
    }
}

package app.avatar.call;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.z0_2;

import com.lorrizo.voca.module.avatar.call.AvatarHoldButtonDialogFragment;

public final class HoldButtonDialogFinder {
    /**
     * Looks up the fragment tagged "AvatarHoldButtonDialogFragment". Returns null when it is
     * absent or of another type.
     */
    public static AvatarHoldButtonDialogFragment findHoldButtonDialog(z0_2 fragmentManager) {
        b0_2 fragment = fragmentManager.B("AvatarHoldButtonDialogFragment");
        return fragment instanceof AvatarHoldButtonDialogFragment ? (AvatarHoldButtonDialogFragment) fragment : null;
    }
}

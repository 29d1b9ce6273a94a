/*
 * Looks up the hold button dialog by its fragment tag and returns it, or null when no fragment has
 * that tag or the one found is of another type.
 */
package app.avatar.call;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrizo.voca.module.avatar.call.AvatarHoldButtonDialogFragment;

public final class HoldButtonDialogFinder {
    public static AvatarHoldButtonDialogFragment findHoldButtonDialog(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("AvatarHoldButtonDialogFragment");
        return fragment instanceof AvatarHoldButtonDialogFragment ? (AvatarHoldButtonDialogFragment) fragment : null;
    }
}

/*
 * Looks up the keyboard bar dialog by its fragment tag and returns it, or null when no fragment
 * has that tag or the one found is of another type.
 */
package app.avatar.call;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrizo.voca.module.avatar.call.AvatarKeyboardBarDialogFragment;

public final class KeyboardBarDialogFinder {
    public static AvatarKeyboardBarDialogFragment findKeyboardBarDialog(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("AvatarKeyboardBarDialog");
        return fragment instanceof AvatarKeyboardBarDialogFragment ? (AvatarKeyboardBarDialogFragment) fragment : null;
    }
}

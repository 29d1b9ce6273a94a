package app.avatar.call;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.z0_2;

import com.lorrizo.voca.module.avatar.call.AvatarKeyboardBarDialogFragment;

public final class KeyboardBarDialogFinder {
    public static AvatarKeyboardBarDialogFragment findKeyboardBarDialog(z0_2 fragmentManager) {
        // Looks up the fragment tagged "AvatarKeyboardBarDialog". Returns null when it is absent
        // or of another type.
        b0_2 fragment = fragmentManager.B("AvatarKeyboardBarDialog");
        return fragment instanceof AvatarKeyboardBarDialogFragment ? (AvatarKeyboardBarDialogFragment) fragment : null;
    }
}

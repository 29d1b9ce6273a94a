/*
 * Shows the exit confirmation dialog fragment under a fixed tag, after setting its continue and
 * quit callbacks.
 */
package app.call2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrizo.voca.module.call.CallExitConfirmDialogFragment;

import kotlin.jvm.functions.Function0;

// Shows the exit confirmation dialog unless state is saved or it is already shown.
public final class CallExitDialogShower {

    public static void showCallExitDialog(
            FragmentManager fm,
            Function0 onContinue,
            Function0 onQuit
    ) {
        // Showing a dialog commits a fragment transaction, and a commit after state is saved
        // throws IllegalStateException. The request is therefore dropped instead.
        if (fm.isStateSaved()) return;
        Fragment existing = fm.findFragmentByTag("CallExitConfirmDialog");
        // A fragment already under this tag blocks a second copy. Its callbacks are left as they
        // were, not replaced with the new ones.
        if (existing != null) return;

        CallExitConfirmDialogFragment fragment = new CallExitConfirmDialogFragment();
        // Both callbacks are set before show, so the fragment has them as soon as it is attached.
        fragment.setOnContinue(onContinue);
        fragment.setOnQuit(onQuit);
        fragment.show(fm, "CallExitConfirmDialog");
    }
}

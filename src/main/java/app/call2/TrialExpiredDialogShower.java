/*
 * Shows the trial-expired dialog under a fixed tag. If one is already present, its callbacks are
 * replaced with the ones given here instead of adding a second dialog.
 */
package app.call2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrizo.voca.module.call.TrialExpiredDialog;

import kotlin.jvm.functions.Function0;

// Shows the trial-expired dialog, or rebinds the callbacks of one that is already shown.
public final class TrialExpiredDialogShower {

    public static void showTrialExpiredDialog(
            FragmentManager fm,
            Function0 onUpgradeClick,
            Function0 onEndCallClick
    ) {
        Fragment existing = fm.findFragmentByTag("TrialExpiredDialog");
        // A fragment under this tag that is not a TrialExpiredDialog counts as absent. In that
        // case a new dialog is created and shown under the same tag.
        TrialExpiredDialog existingDialog = (existing instanceof TrialExpiredDialog) ? (TrialExpiredDialog) existing : null;
        if (existingDialog != null) {
            // The existing dialog is updated in place, so later button clicks run the newest
            // callbacks.
            existingDialog.setOnUpgradeClick(onUpgradeClick);
            existingDialog.setOnEndCallClick(onEndCallClick);
            return;
        }

        TrialExpiredDialog newDialog = new TrialExpiredDialog();
        // The callbacks are set before show, so the dialog has both when it is attached.
        newDialog.setOnUpgradeClick(onUpgradeClick);
        newDialog.setOnEndCallClick(onEndCallClick);
        newDialog.show(fm, "TrialExpiredDialog");
    }
}

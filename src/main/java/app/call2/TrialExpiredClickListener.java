/*
 * Click listener for TrialExpiredDialog. Index 0 calls onUpgradeClicked, and any other index calls
 * onEndCallClicked, each with the dialog and the clicked view.
 */
package app.call2;

import android.view.View;

import com.lorrizo.voca.module.call.TrialExpiredDialog;

// Dispatches the TrialExpiredDialog upgrade and end-call button clicks by index.
public final class TrialExpiredClickListener implements View.OnClickListener {
    public final int index;
    public final TrialExpiredDialog dialog;

    public TrialExpiredClickListener(TrialExpiredDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0: TrialExpiredDialog.onUpgradeClicked(dialog, v); return;
            default: TrialExpiredDialog.onEndCallClicked(dialog, v); return;
        }
    }
}

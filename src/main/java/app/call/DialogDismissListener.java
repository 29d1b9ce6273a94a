/*
 * Reacts when dialogs opened by the pronunciation panel are dismissed. Kind 0 closes the panel for
 * its sheet, and any other kind forgets the panel's upgrade dialog.
 */
package app.call;

import android.app.Dialog;
import android.content.DialogInterface;

import sheet.PronPanelSheet;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final CallPronunciationPanel owner;
    public final Dialog dialog;

    public DialogDismissListener(CallPronunciationPanel callPronPanel,
                                 Dialog dialog, int kind) {
        this.kind = kind;
        this.owner = callPronPanel;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                // Compared by reference so that dismissing an older sheet, already replaced by a
                // newer one, leaves the panel open.
                if (this.owner.sheetDialog == (PronPanelSheet) this.dialog) {
                    this.owner.close();
                }
                break;
            default:
                final CallPronunciationPanel callPronPanel = this.owner;
                // Cleared only if the panel still points at this dialog, so a newer upgrade
                // dialog's reference is kept.
                if (callPronPanel.upgradeDialog == this.dialog) {
                    callPronPanel.upgradeDialog = null;
                }
        }
    }
}

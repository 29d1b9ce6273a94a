/*
 * Click listener shared by PreviewAccessDialog's two buttons. Action 0 calls onCancelTapped and
 * every other value calls onConfirmTapped, each given the dialog and the clicked view.
 */
package app.subscribe;

import android.view.View;

import com.lorrizo.voca.module.subscribe.PreviewAccessDialog;

public final class PreviewAccessClickListener implements View.OnClickListener {
    public final int action;

    public final PreviewAccessDialog dialog;

    public PreviewAccessClickListener(PreviewAccessDialog dialog, int action) {
        super();
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                PreviewAccessDialog.onCancelTapped(this.dialog, v);
                break;
            default:
                PreviewAccessDialog.onConfirmTapped(this.dialog, v);
                break;
        }
    }
}

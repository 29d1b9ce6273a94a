/*
 * Click listener shared by two buttons of AutoRenewCancelDialog. Action 0 calls
 * onThinkAgainClicked and every other action value calls onStillCancelClicked, each given the
 * dialog and the clicked view.
 */
package app.subscribe;

import android.view.View;

import com.lorrizo.voca.module.subscribe.AutoRenewCancelDialog;

public final class AutoRenewCancelClickListener implements View.OnClickListener {
    public final int action;

    public final AutoRenewCancelDialog dialog;

    public AutoRenewCancelClickListener(AutoRenewCancelDialog dialog, int action) {
        super();
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                AutoRenewCancelDialog.onThinkAgainClicked(this.dialog, v);
                break;
            default:
                AutoRenewCancelDialog.onStillCancelClicked(this.dialog, v);
                break;
        }
    }
}

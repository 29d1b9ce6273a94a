/*
 * Forwards a click on a LevelChangeDialog button to the dialog's static confirm or cancel handler,
 * picked by the action code given when the listener was built.
 */
package profile.ui;

import android.view.View;

import com.lorrizo.voca.module.profile.LevelChangeDialog;

/** Confirm/cancel 按钮点击转发。 */
public final class LevelChangeClickListener implements View.OnClickListener {

    public final int action;

    public final LevelChangeDialog dialog;

    public LevelChangeClickListener(LevelChangeDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Only action 0 confirms; any other value cancels, so an unexpected code becomes a cancel.
        switch (action) {
            case 0: {
                LevelChangeDialog.onConfirmClick(dialog, view);
                break;
            }
            default: {
                LevelChangeDialog.onCancelClick(dialog, view);
                break;
            }
        }
    }
}

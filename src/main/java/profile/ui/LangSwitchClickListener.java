/*
 * Forwards a click on one of LangSwitchDialog's buttons to its static confirm or cancel handler,
 * chosen by the action code fixed at construction.
 */
package profile.ui;

import android.view.View;

import com.lorrizo.voca.module.profile.LangSwitchDialog;

/** LangSwitchDialog 的 confirm/cancel 按钮点击。 */
public final class LangSwitchClickListener implements View.OnClickListener {

    public final int action;

    public final LangSwitchDialog dialog;

    public LangSwitchClickListener(LangSwitchDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // 0 means confirm; any other value is treated as cancel.
        switch (action) {
            case 0: {
                LangSwitchDialog.onConfirmClick(dialog, view);
                break;
            }
            default: {
                LangSwitchDialog.onCancelClick(dialog, view);
                break;
            }
        }
    }
}

/*
 * Routes a click on one of the confirm dialog's two buttons to the matching static handler on
 * ConfirmActionDialogFragment, passing along the dialog and the request key given at construction.
 */
package profile.ui;

import android.view.View;

import com.lorrizo.voca.module.profile.ConfirmActionDialogFragment;

/** Confirm/cancel 按钮点击转发。 */
public final class ConfirmActionClickListener implements View.OnClickListener {

    public final int action;

    public final ConfirmActionDialogFragment fragment;

    public final String requestKey;

    public ConfirmActionClickListener(ConfirmActionDialogFragment fragment, String requestKey, int action) {
        this.action = action;
        this.fragment = fragment;
        this.requestKey = requestKey;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 selects confirm; every other action value, including negatives, falls to cancel.
        switch (action) {
            case 0: {
                ConfirmActionDialogFragment.onConfirmClick(fragment, requestKey, view);
                break;
            }
            default: {
                ConfirmActionDialogFragment.onCancelClick(fragment, requestKey, view);
                break;
            }
        }
    }
}
